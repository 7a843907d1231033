/*
 * Loads a native library by name after making sure a versioned copy of it sits in the app's
 * private files directory. loadLibrary asks ensureLibraryExtracted for the file
 * lib<model>_<libVersion>.so inside a directory named <model>_BK. If the file is missing, old
 * matching entries are deleted, the directory is recreated, and the class-loader resource for the
 * device ABI is copied in. The static appContext and libVersion are shared by all instances, so a
 * constructor call and the version must come before loadLibrary.
 */
package com.alipay.deviceid.module.nativeloader;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class NativeLibLoader {
    /**
     * Static, so each new instance replaces the context every instance uses.
     */
    private static Context appContext = null;

    /**
     * Part of the file name. For example, model "apse" with version "3" gives
     * files/apse_BK/libapse_3.so.
     */
    public static String libVersion = "";

    public NativeLibLoader(Context context) {
        appContext = context;
    }

    public final boolean loadLibrary(String modelName) {
        String libName = modelName + "_BK";
        File filesDir = appContext.getFilesDir();
        if (!ensureLibraryExtracted(filesDir.toString(), libName, modelName)) {
            Log.e("SEProtect", String.format(Locale.ENGLISH, "error copy %1$s lib fail", modelName));
            return false;
        }
        String fileName = "lib" + modelName + "_" + libVersion + ".so";
        String absPathString = libName + File.separator + fileName;
        File libFile = new File(filesDir.toString() + File.separator +
                absPathString);
        // Rechecks the exact path after extraction; if it is absent, returns false without
        // attempting a load.
        if (!libFile.exists()) {
            String.format(Locale.ENGLISH, "error can't find %1$s lib in plugins_lib", modelName);
            return false;
        }
        try {
            // The path is absolute, as System.load requires; a link failure is logged and reported
            // as false.
            System.load(libFile.toString());
        } catch (UnsatisfiedLinkError e) {
            Log.e("SEProtect", e.toString());
            return false;
        }
        return true;
    }

    /**
     * Plain prefix match, so the prefix "apse_BK" also accepts names such as "apse_BK_old".
     */
    final class FileNameFilter implements FileFilter {
        String prefix = "";

        public FileNameFilter(String s) {
            prefix = s;
        }

        @Override
        public final boolean accept(File file) {
            return file.getName().startsWith(prefix);
        }
    }

    /**
     * Deletes every entry in parentDir whose name begins with lastLibDir, including the lib
     * directory itself. Any exception is logged and swallowed, so the caller goes on to extract.
     */
    private void clearOldFiles(String parentDir, String lastLibDir) {
        try {
            File parent = new File(parentDir);
            FileNameFilter filter = new FileNameFilter(lastLibDir);
            File[] files = parent.listFiles(filter);

            for (File file : files) {
                deleteRecursively(file);
            }

        } catch (Exception e) {
            Log.e("SEProtect", e.toString());
        }
    }

    /**
     * Children are removed before their directory, because File.delete does not remove a non-empty
     * directory.
     */
    private void deleteRecursively(File root) {
        if (!root.exists()) {
            return;
        }
        if (root.isFile()) {
            root.delete();
            return;
        }

        if (root.isDirectory()) {
            File[] files = root.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }
            root.delete();
        }
    }

    private boolean ensureLibraryExtracted(String filesDir, String dstPath, String modelName) {
        String mycpu_abi = Build.CPU_ABI;
        String fileName = "lib" + modelName + "_" + libVersion + ".so";
        String matchPath = null;

        // "x86" must match exactly. Any ABI starting with "armeabi", such as armeabi-v7a, uses the
        // armeabi folder. Other ABIs are only logged and leave matchPath null.
        if ("x86".equals(mycpu_abi)) {
            matchPath = "lib/x86/" + fileName;
        } else if (mycpu_abi.startsWith("armeabi")) {
            matchPath = "lib/armeabi/" + fileName;
        } else {
            Log.e("SEProtect", "apse is not support for this mode: " + mycpu_abi);
        }

        File absPathFile = null;
        File libSE = null;
        try {
            absPathFile = new File(filesDir + File.separator + dstPath);
            libSE = new File(absPathFile.toString() + File.separator + fileName);
            StringBuilder msg = new StringBuilder();
            msg.append("libSE:").append(libSE.toString());
        } catch (Exception e) {
            e.toString();
        }
        if (libSE != null) {
            // An existing file is reused without checking its contents, so a changed library needs
            // a new libVersion to be copied again.
            if (libSE.exists()) {
                StringBuilder msg = new StringBuilder();
                msg.append("file ").append(libSE.toString()).append(" is exist");
                return true;
            }

            // Clearing must come before mkdirs, because the prefix filter also deletes the
            // destination directory.
            clearOldFiles(filesDir, dstPath);
            absPathFile.mkdirs();
            return copyResource(filesDir, matchPath, fileName, libSE);
        }
        return false;
    }

    /**
     * Reads the library as a class-loader resource at libPath. If the copy fails, the partial file
     * is deleted so a later call does not mistake it for a finished extraction.
     */
    private static boolean copyResource(String large, String libPath, String fileName, File libSE) {
        InputStream is = NativeLibLoader.class.getClassLoader().getResourceAsStream(libPath);
        if (is != null) {
            if (large == null) {
                Log.e("SEProtect", "apse file cann't be null...");
            }

            boolean ret = copyStream(is, libSE);
            if (!ret) {
                libSE.delete();
            }
            try {
                is.close();
            } catch (IOException e) {
                Log.e("SEProtect", e.toString());
            }
            return ret;
        } else {
            StringBuilder msg = new StringBuilder();
            msg.append("error: can't find ").append(fileName).append(" in apk");
        }
        return false;
    }

    /**
     * Replaces any existing file, then copies the stream in 512-byte chunks. The result is true
     * only if every byte was written and flushed.
     */
    private static boolean copyStream(InputStream is, File libSE) {
        boolean ret = false;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fileOut = null;
        BufferedOutputStream bufferedOut = null;
        try {
            if (libSE.exists()) {
                libSE.delete();
            }
            libSE.createNewFile();
            bufferedInputStream = new BufferedInputStream(is);
            fileOut = new FileOutputStream(libSE);
            bufferedOut = new BufferedOutputStream(fileOut);
            byte[] buffer = new byte[512];
            int count = 0;
            while ((count = bufferedInputStream.read(buffer)) != -1) {
                bufferedOut.write(buffer, 0, count);
            }
            bufferedOut.flush();
            fileOut.flush();

            ret = true;
        } catch (FileNotFoundException e) {
            Log.e("SEProtect", e.toString());
        } catch (IOException e) {
            Log.e("SEProtect", e.toString());
        } finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }

                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }

                if (bufferedOut != null) {
                    bufferedOut.close();
                }
            } catch (IOException e1) {
                Log.e("SEProtect", e1.toString());
                // A failure while closing also turns the result false, even after a complete copy.
                ret = false;
            }
        }
        return ret;
    }
}
