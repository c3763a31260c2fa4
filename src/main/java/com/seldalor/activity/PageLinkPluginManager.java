/*
 * Manages a downloadable page-link plugin. It downloads an archive, checks its MD5, extracts the
 * first entry into private app storage and records the source URL and the extracted path in
 * SettingsStore. It then loads one fixed class through a DexClassLoader after a signature check.
 * The two settings are the shared state: the path setting says which file to load, and the URL
 * setting decides whether a new download is needed. The loaded class is kept in pluginClass and
 * called by reflection through runBeforeHandle and runAfterHandle.
 */
package com.seldalor.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltanor.common.download.simple.IDownload;
import com.seltanor.common.download.simple.ISimpleDownloadListener;
import com.seltanor.common.download.simple.SimpleDownloadManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PageLinkPluginManager {

    private static class InstanceHolder {
        static PageLinkPluginManager INSTANCE = new PageLinkPluginManager();
    }

    private static final String TAG = PageLinkPluginManager.class.getSimpleName();

    /**
     * Set only by loadPluginClass; while it is null, both run methods return false.
     */
    private Class pluginClass = null;
    /**
     * Application context taken once in the constructor, so the singleton holds no activity.
     */
    private Context context;

    private PageLinkPluginManager() {
        context = HaitaoApplication.getContext();
    }

    public static PageLinkPluginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * True when a class is already loaded or the stored extracted path names an existing file; an
     * empty stored path counts as no file.
     */
    public boolean hasPluginFile() {
        if (pluginClass != null) {
            return true;
        }

        String pluginExistPath = SettingsStore.getInstance().getString("com.seldalor.activityPAGE_LINK_DEX_FILENAME");
        if (!TextUtils.isEmpty(pluginExistPath)) {
            File pluginFile = new File(pluginExistPath);
            if (pluginFile.exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isPluginLoaded() {
        if (pluginClass != null) {
            return true;
        }

        return false;
    }

    /**
     * A download is skipped only when a plugin file exists and the stored URL equals the given one
     * exactly; a URL that differs even in its query string still returns true.
     */
    public boolean isPluginUpdateNeeded(String url) {
        if (hasPluginFile()) {
            //已经存在,并且上次下载的跟这次相等,不需要下载.
            String existUrl = SettingsStore.getInstance().getString("com.seldalor.activityPAGE_LINK_PLUGIN_URL");
            if (existUrl != null && existUrl.equals(url)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 下载并更新插件
     */
    public void downloadPlugin(String pluginName, final String pluginUrl, final String pluginMd5, final boolean isAutoLoad) {
        // Without a URL or a context, nothing is deleted or downloaded.
        if (TextUtils.isEmpty(pluginUrl) || context == null) {
            return;
        }

        //检查原文件是否存在,存在则删除再下载
        if (hasPluginFile()) {
            String existedPluginName = SettingsStore.getInstance().getString("com.seldalor.activityPAGE_LINK_DEX_FILENAME");
            // Whether or not the deletion throws, the finally block clears both settings, so
            // isPluginUpdateNeeded keeps asking for a download until a new extraction is stored.
            try {
                File existFile = new File(existedPluginName);
                if (existFile.exists()) {
                    existFile.delete();
                }
            } catch (Exception e) {
                DebugLog.d(TAG, "删除原文件出错");
            } finally {
                //重置存储参数
                SettingsStore.getInstance().setSetting("com.seldalor.activityPAGE_LINK_PLUGIN_URL", "");
                SettingsStore.getInstance().setSetting("com.seldalor.activityPAGE_LINK_DEX_FILENAME", "");
            }
        }

        // Downloads into the manager's default path under pluginName; only completion is handled,
        // and the start, progress and failure callbacks do nothing.
        SimpleDownloadManager.getInstance(HaitaoApplication.getContext()).startDownload(pluginUrl, pluginName, new ISimpleDownloadListener() {
            @Override
            public void onCreateDownload(IDownload preDownload) {

            }

            @Override
            public void onDownloadComplete(int id) {
                // Verification, extraction and class loading run off the calling thread in an
                // AsyncTask whose return value is never read.
                new AsyncTask<String, Object, String>() {

                    @Override
                    protected String doInBackground(String... params) {
                        //下载成功,释放dex文件
                        try {
                            // Rebuilds the downloaded file's location from the default path plus
                            // pluginName, so this must match the name passed to startDownload.
                            String filePath = SimpleDownloadManager.getInstance(HaitaoApplication.getContext()).getDefaultPath() + "/" + pluginName;
                            File pluginFile = new File(filePath);

                            //安全性验证,Md5值一致情况下才进行释放
                            if (!verifyPluginMd5(context, filePath, pluginMd5)) {
                                // A file whose MD5 doesn't match, or can't be read, is deleted and
                                // no settings are stored.
                                pluginFile.delete();
                                return "";
                            }

                            //获取内部存储目录,安全性
                            File dexInternalStoragePath = context.getDir("plugin", Context.MODE_PRIVATE);
                            // An empty path means extraction failed, and the settings then stay
                            // cleared.
                            String dexPath = extractPluginDex(filePath, dexInternalStoragePath);
                            if (!TextUtils.isEmpty(dexPath)) {
                                //处理存储的参数
                                SettingsStore.getInstance().setSetting("com.seldalor.activityPAGE_LINK_PLUGIN_URL", pluginUrl);
                                SettingsStore.getInstance().setSetting("com.seldalor.activityPAGE_LINK_DEX_FILENAME", dexPath);

                                // Settings are written before any loading, so even without
                                // autoload a later loadExistingPlugin call finds the new file.
                                if (isAutoLoad) {
                                    //加载插件类
                                    loadPluginClass(dexPath);
                                }
                            }
                        } catch (Exception e) {
                        }

                        return null;
                    }


                }.execute();
            }

            @Override
            public void onStart(int id) {

            }

            @Override
            public void onProgress(int id, long downloadedSize, long totalSize, int percentProgress) {

            }

            @Override
            public void onDownloadFailed(int id, int errorCode, String errorMsg) {

            }
        });

    }

    /**
     * 加载本地已存在的插件
     */
    public void loadExistingPlugin() {
        // Uses whatever path was stored last; an empty or missing path makes loadPluginClass
        // return with no change.
        String existedPluginName = SettingsStore.getInstance().getString("com.seldalor.activityPAGE_LINK_DEX_FILENAME");
        loadPluginClass(existedPluginName);

    }

    /**
     * Creates a new plugin instance on each call and invokes its beforeHandle(Context, String,
     * Object) with the first extra param or null. Only a Boolean result is used, and any
     * reflection failure yields false.
     */
    public boolean runBeforeHandle(Context context, String url, Object... params) {
        boolean flag = false;
        Class beforePagelinkHandlerClass = pluginClass;
        try {
            if (beforePagelinkHandlerClass != null) {
                Method beforeHandleMethod = pluginClass.getDeclaredMethod("beforeHandle", Context.class, String.class, Object.class);
                Object result = null;
                if (params != null && params.length > 0) {
                    result = beforeHandleMethod.invoke(pluginClass.newInstance(), context, url, params[0]);
                } else {
                    result = beforeHandleMethod.invoke(pluginClass.newInstance(), context, url, null);
                }
                if (result != null && result instanceof Boolean) {
                    flag = (boolean) result;
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Same contract as runBeforeHandle, but it calls afterHandle; with params ("x", 5), only "x"
     * is passed, and a returned true gives true.
     */
    public boolean runAfterHandle(Context context, String url, Object... params) {
        boolean flag = false;
        Class afterPagelinkHandlerClass = pluginClass;
        try {
            if (afterPagelinkHandlerClass != null) {
                Method afterHandleMethod = pluginClass.getDeclaredMethod("afterHandle", Context.class, String.class, Object.class);

                Object result = null;
                if (params != null && params.length > 0) {
                    result = afterHandleMethod.invoke(pluginClass.newInstance(), context, url, params[0]);

                } else {
                    result = afterHandleMethod.invoke(pluginClass.newInstance(), context, url, null);
                }
                if (result != null && result instanceof Boolean) {
                    flag = (boolean) result;
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 抽取Dex
     */
    private String extractPluginDex(String sourceName, File fileDir) {
        // Copies one archive entry into fileDir under the entry's own name and returns its
        // absolute path; an archive with no entries returns "", and so does an IOException.
        ZipFile zipFile = null;
        File optDir = fileDir;
        String jarPath = "";
        try {
            zipFile = new ZipFile(sourceName);

            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String fileName = entry.getName();

                jarPath = optDir.getAbsolutePath() + "/" + fileName;

                //直接抽取,不写入sd卡
                InputStream is = zipFile.getInputStream(entry);

                FileUtils.copyStreamToFile(is, jarPath, true);
                //写完插件后，删除
                new File(sourceName).delete();
                // Stopping here means later entries in the archive are never extracted.
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return jarPath;
    }

    /**
     * 加载
     */
    private void loadPluginClass(String pluginFileName) {
        // Returns silently, keeping any class already loaded, when the path is empty, the file is
        // gone or the signature check fails.
        if (context == null || TextUtils.isEmpty(pluginFileName)) {
            return;
        }
        File dexFile = new File(pluginFileName);
        if (!dexFile.exists()) {
            //文件不存在，或者已经删除
            return;
        }
        if (!SignatureVerifier.checkJarSign(context, pluginFileName)) {
            return;
        }
        //优化后的dex存放于内部存储
        File optimizedDexOutputPath = context.getDir("plugin", Context.MODE_PRIVATE);
        // Optimized dex goes to the same private "plugin" directory, and the app's class loader is
        // the parent, so plugin code can resolve app classes.
        DexClassLoader dexClassLoader = new DexClassLoader(pluginFileName, optimizedDexOutputPath.getAbsolutePath(), null, context.getClassLoader());
        try {
            // Only this one fully qualified class is loaded; if loading fails, it is logged and
            // pluginClass keeps its previous value.
            pluginClass = dexClassLoader.loadClass("activity.seldalor.com.pagelinkplugin.BeforePagelinkHandler");
        } catch (Exception e) {
            DebugLog.d(TAG, "加载类出错");
        }

    }

    /**
     * md5 验证
     *
     * @param filePath
     * @param targetValue
     * @return
     */
    private boolean verifyPluginMd5(Context context, String filePath, String targetValue) {
        // Hashes the whole file to hex MD5 and compares it with targetValue case-sensitively; a
        // null target or any read error gives false.
        boolean boo = false;
        try {
            File file = new File(filePath);
            FileInputStream in = new FileInputStream(file);
            String md5Str = CryptoUtils.toHex(CryptoUtils.md5(in));
            in.close();
            if (md5Str.equals(targetValue)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return boo;
    }
}
