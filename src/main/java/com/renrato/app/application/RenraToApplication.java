/*
 * Sets up process-wide services when the app starts: two image loader configurations, album
 * tracking, the Frontia push SDK, a local database with a User table, crash reporting and an
 * external log folder. onCreate runs these steps in a fixed sequence and publishes the static
 * instance partway through. A content observer on the external images collection passes each
 * reported single-image URI to AlbumHelper. Other classes reach this state through getInstance()
 * and the public mDbUtils field.
 */
package com.renrato.app.application;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaApplication;
import com.cn.lanlelin.javabean.User;
import com.cn.lanlelin.util.AlbumHelper;
import com.cn.lanlelin.util.L;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.renrato.app.util.BDPushUtils;
import com.renrato.app.util.CrashHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Application入口类
 *
 */
public class RenraToApplication extends FrontiaApplication{
	private static RenraToApplication instance;
	private ExecutorService exec;
	public int width,height;
	/**
	 * Opened by initDatabse() during onCreate. It stays null if DbUtils.create throws, and it is
	 * set without a User table if only createTableIfNotExist throws.
	 */
	public DbUtils mDbUtils;
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化imageloader
		initImageLoader2(getApplicationContext());
		AlbumHelper.init(this);
		// notifyForDescendants is true, so changes to single rows such as .../images/media/42
		// reach photoObserver, not only changes to the collection URI.
		this.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, photoObserver);
		init();
		initDatabse();
		// instance is assigned only here, so getInstance() returns null to anything that runs
		// earlier in onCreate, including init() and initDatabse().
		instance = this;
		// 腾讯bugly
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
		initImageLoader(getApplicationContext());
		initApp();
	}

	public static RenraToApplication getInstance(){
		return instance;
	}
	private void initApp() {
		// A fixed pool of three threads; any further tasks wait in its queue.
		exec = Executors.newFixedThreadPool(3);
		String state = Environment.getExternalStorageState();
		// The log folder is created only when external storage is mounted. Otherwise the step is
		// skipped with no error, and the result of mkdirs is not checked.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File file = Environment.getExternalStorageDirectory();
			if (file != null) {
				File agentFile = new File(file, "user/log");
				if (!agentFile.exists()) {
					agentFile.mkdirs();
				}
			}
		}
	}

	public static void initImageLoader(Context context) {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		// LIFO loads the most recently queued image first, e.g. rows just scrolled into view
		// before rows already scrolled past.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(defaultOptions).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
	private void initImageLoader2(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "universalimageloader/Cache");
		// 创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800).threadPoolSize(3)//线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))// 可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																				// (5
																				// s),
																				// readTimeout
																				// (30
																				// s)超时时间
				.writeDebugLogs().build();
		// Decoded images in memory are capped at 480×800 pixels. The memory cache is capped at 2 *
		// 1024 * 1024 = 2,097,152 bytes and evicts the least frequently used image. Up to three
		// images load at once, and cached files are named by the MD5 of the image URI.
		ImageLoader.getInstance().init(config);
	}

	private Pattern mPattern = Pattern.compile("^content://media/external/images/media/\\d+$");
	public boolean peerhup = false;
	/**
	 * Built with new Handler() while the application object is constructed, so onChange runs on
	 * the main thread's looper.
	 */
	private ContentObserver photoObserver = new ContentObserver(new Handler()) {
		//媒体库发生变化时的回调接口
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			L.d("add img url:" + uri + " selfChange:" + selfChange);
			// The uri parameter can be null on older platforms that only call onChange(boolean);
			// String.valueOf then gives "null", which does not match.
			Matcher m = mPattern.matcher(String.valueOf(uri));
			if (m.matches()) {
				//收到新图片时的处理
				AlbumHelper.getInstance().update(RenraToApplication.this, uri);
			}
		}
	};
	/**
	 * 初始化数据库
	 */
	private void initDatabse(){
		try {
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(getApplicationContext());
			config.setDbName("newtianan-app");
			config.setDbVersion(6);
			mDbUtils = DbUtils.create(config);
			mDbUtils.createTableIfNotExist(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static final String ACTION_LOG = "com.timontech.yiqizhuang.activity.MainApplication.log";//日志值
	/**
	 * 百度推送SDK的初始化
	 */
	private void init() {
		// The API key is the value BDPushUtils.getMetaValue returns for the name "api_key".
		Frontia.init(getApplicationContext(), BDPushUtils.getMetaValue(this, "api_key"));
	}
}
