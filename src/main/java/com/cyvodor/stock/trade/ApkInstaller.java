package com.cyvodor.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApkInstaller {
	private Context context;
	
    private final String apkFileName = "Xct2nd_Res.apk";
    
	private final String assetsPrefix = "/assets/";
	
	public ApkInstaller(Context context) {
		this.context = context;
	}
	
	/**
	 * 安装相应的的资源APK文件
	 */
	public void installBundledApk() {
		extractAndInstall(apkFileName);
	}

	/**
	 * Copies the named file from the class path's /assets/ folder into the app's files directory,
	 * then opens the package installer on it. Copy errors are only printed; the installer opens
	 * only if a file exists at the path afterwards.
	 */
	public void extractAndInstall(String fileName) {

		String absoluteName = context.getFilesDir().getPath() + "/" + fileName;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			final File f = new File(absoluteName);
			// Removing the earlier copy first means a copy that fails before the output file opens
			// leaves no file behind, so no installer is opened.
			if (f.exists()) {
				f.delete();
			}

			final InputStream io = this.getClass().getResourceAsStream(
					assetsPrefix + fileName);
			final FileOutputStream fo = context.openFileOutput(fileName,
					Context.MODE_WORLD_READABLE);
			final byte[] d = new byte[1024];
			int len = 0;
			while ((len = io.read(d)) != -1) {
				fo.write(d, 0, len);
			}

			fo.flush();
			io.close();
			fo.close();

		} catch (Exception e) {
			e.printStackTrace();

		}

		File f = new File(absoluteName);
		if (f.exists()) {
			intent.setDataAndType(Uri.fromFile(f),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}

	}
}
