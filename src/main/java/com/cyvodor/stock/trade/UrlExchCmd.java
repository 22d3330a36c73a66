/*
 * Abstract exchange command that carries request settings instead of a body. Subclasses implement
 * setC_URL and use the protected setters to fix the URL, whether the body is appended to it and
 * whether to encrypt. The public getters expose these settings, plus key and keyFlag, to whatever
 * sends the command.
 */
package com.cyvodor.stock.trade;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import norvevia.ExchCmd;

public abstract class UrlExchCmd extends ExchCmd {
    private byte[] key = null;
    private String url = null;
    private boolean urlAppendBody = false;
    private boolean encrypt = false;
    private boolean keyFlag = false;

    public abstract void setC_URL();

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setUrlAppendBody(boolean appendBody) {
        this.urlAppendBody = appendBody;
    }

    protected void setEncrypt(boolean need) {
        this.encrypt = need;
    }

    public byte[] getKey() {
        return this.key;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isEncrypt() {
        return this.encrypt;
    }

    public boolean isKeyFlag() {
        return this.keyFlag;
    }

    public boolean isUrlAppendBody() {
        return this.urlAppendBody;
    }

    /**
     * Writes nothing, so the body stays empty unless a subclass overrides this.
     */
    @Override
    public void packBody(DataOutputStream output) throws IOException, JSONException {
    }

    /**
     * Reads nothing from input.
     */
    @Override
    public void unpackBody(DataInputStream input) throws IOException, ParserConfigurationException, JSONException, SAXException, XmlPullParserException {
    }
}
