/*
 * Declares native methods over byte arrays, implemented in a shared library that the constructor
 * loads. The load happens only when a login activity is set, and a native method called before any
 * load fails with UnsatisfiedLinkError.
 */
package norvevia;

import com.cyvodor.stock.trade.TradeSettings;

import java.io.File;

public class tradeProxy {
	public tradeProxy()
	{
		if(TradeSettings.getInstance().loginActivity != null)
		{
			// prefer the library copy in the app's lib folder, else the system lookup
			try{
				if(new File("/data/data/"+TradeSettings.getInstance().loginActivity.getPackageName()+"/lib/libXCT220121204.so").exists())
				{
					System.load("/data/data/"+TradeSettings.getInstance().loginActivity.getPackageName()+"/lib/libXCT220121204.so");
				}
				else
				{
					System.loadLibrary("XCT220121204");
				}
			}
			catch(Exception e){
				e.printStackTrace();
				// On an Exception from the first attempt, the system library lookup is tried as a
				// fallback.
				System.loadLibrary("XCT220121204");
			}
		}
	}
	public native int initResource();
	public native byte[] unpackAndDecrypt(byte[] encData, int dataLength);
	public native byte[] packAndEncrypt(byte[] data,int iLength,int flag);
	public native byte[] packAndEncryptKey(byte[] data,int iLength,int flag);
	public native byte[] unpackAndDecryptKey(byte[] encData, int len);
	public native int releaseResource();
	public native void setImsgfalg(int flag);
	public native byte[] encodeData(byte[] data,int length);
	public native byte[] EncAndDeckit(byte[] data,int length);
	public native int setPublicParam(byte[] pubParam,int length);
	public native int setPublicKey(byte[] pubParam,int length,boolean bFlag);
	public native byte[] Deciphering(byte[] encData, int len);
	public native boolean verifyDigest(byte[] encData,int len);
	public native boolean verifyKeys(byte[] encData,int len);
}
