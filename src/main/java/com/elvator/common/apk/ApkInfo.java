/*
 * Reads an APK file's package name, version and icon without installing it. The static parse
 * method builds the object, records the file size, then runs loadInfo, which uses reflection on
 * the platform's hidden PackageParser and AssetManager to parse the file and load its resources.
 * Any failure is caught and printed, so callers get an object whose unread fields stay null or 0
 * instead of an exception.
 */
package com.elvator.common.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApkInfo 
{
	private Context context;
	private String packageName;
	private String versionName;
	private int versionCode;
	private long fileSize;
	private Drawable icon;
	private File apkFile;

	private ApkInfo(Context context, String apkPath) 
	{
		this.context=context;
		apkFile=new File(apkPath);
		// File.length gives 0 when the file does not exist, so the size is 0 rather than an error.
		fileSize=apkFile.length();
	}

	@SuppressWarnings("rawtypes")
	private void loadInfo()
	{
		try
		{
			@SuppressWarnings("rawtypes")
			Class packageParserClazz=Class.forName("android.content.pm.PackageParser");
			Constructor packageParserConstructor=null;
			try
			{
				// Tries the constructor taking a path first; if it is absent, the no-argument
				// constructor and the two-argument parsePackage below are used.
				packageParserConstructor=packageParserClazz.getConstructor(String.class);
			}
			catch(NoSuchMethodException nse)
			{
				// falls back to the no-argument constructor below
			}
			Object packageParser=null;
			Method parsePackageMethod=null;
			Object[] argsArray=null;
			if(packageParserConstructor!=null)
			{
				// This form of parsePackage takes the file, its path, default display metrics and
				// flags 0.
				packageParser=packageParserConstructor.newInstance(new Object[]{apkFile.getPath()});
				DisplayMetrics metrics=new DisplayMetrics();
				metrics.setToDefaults();
				parsePackageMethod=packageParserClazz.getDeclaredMethod("parsePackage", new Class[]{File.class,String.class,DisplayMetrics.class,int.class});
				argsArray=new Object[]{apkFile,apkFile.getPath(),metrics,0};
			}
			else
			{
				packageParser=packageParserClazz.getConstructor(new Class[]{}).newInstance(new Object[]{});
				parsePackageMethod=packageParserClazz.getDeclaredMethod("parsePackage", new Class[]{File.class,int.class});
				argsArray=new Object[]{apkFile,0};
			}
			Object packageObj=parsePackageMethod.invoke(packageParser, argsArray);
			// A null parse result or a missing applicationInfo ends here, leaving package name,
			// version and icon unset.
			if(packageObj==null)
				return;
			Field appInfoField=packageObj.getClass().getDeclaredField("applicationInfo");
			if(appInfoField.get(packageObj)==null)
				return;
			ApplicationInfo info=(ApplicationInfo)appInfoField.get(packageObj);
			Class assetMagCls=Class.forName("android.content.res.AssetManager");
			Object assetMag=assetMagCls.newInstance();
			Method  assetMagPathMethod=assetMagCls.getDeclaredMethod("addAssetPath", new Class[]{String.class});
			// The AssetManager is pointed at the APK so the Resources built next resolve the APK's
			// own icon and label ids, not this app's.
			assetMagPathMethod.invoke(assetMag, apkFile.getPath());
			
			Class resCls=Resources.class;
			Resources tempRes=context.getResources();
			// The constructor is found by the runtime classes of the asset manager, metrics and
			// configuration; this app's display metrics and configuration are reused.
			Constructor resourcesConstructor=resCls.getConstructor(new Class[]{assetMag.getClass(),tempRes.getDisplayMetrics().getClass(),tempRes.getConfiguration().getClass()});
			Resources res=(Resources)resourcesConstructor.newInstance(new Object[]{assetMag,tempRes.getDisplayMetrics(),tempRes.getConfiguration()});
			
			PackageManager pm=context.getPackageManager();
			
			String label=null;
			Drawable icon=null;
			String pkName=null;
			String versionName=null;
			int versionCode=0;
			if(info!=null)
			{
				if(info.icon!=0)
				{
					icon=res.getDrawable(info.icon);
				}
				if(info.labelRes!=0)
				{
					label=(String)res.getText(info.labelRes);
				}
				else
				{
					label=info.loadLabel(pm).toString();
					if(label==null||"".equals(label))
					{
						label=apkFile.getName();
					}
				}
				pkName=info.packageName;
				// Version name and code come from the package manager's archive info; if that is
				// null they stay null and 0.
				PackageInfo packageInfo=pm.getPackageArchiveInfo(this.apkFile.getPath(), PackageManager.GET_SIGNATURES);
				if(packageInfo!=null)
				{
					versionName=packageInfo.versionName;
					versionCode=packageInfo.versionCode;
				}
			}
			
			packageName=pkName;
			this.versionName=versionName;
			this.versionCode=versionCode;
			this.icon=icon;
			assetMagCls.getMethod("close").invoke(assetMag);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static ApkInfo parse(Context context, String path) {
		ApkInfo info=new ApkInfo(context,path);
		info.loadInfo();
		return info;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void deleteFile() {
		// Returns nothing; whether File.delete succeeded is not reported to the caller.
		apkFile.delete();
	}
}
