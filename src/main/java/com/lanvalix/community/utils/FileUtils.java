/*
 * Byte-level file helpers: append the tail of one file onto another, copy a stream or a file to a
 * path, delete a file, and test whether external storage is present and, on request, writable. The
 * writability test does more than read the reported media state: it creates and deletes a probe
 * file in the upload cache directory that ConstantsUtil resolves.
 */
package com.lanvalix.community.utils;

import android.os.Environment;
import android.util.Log;

import com.lanvalix.community.BCApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Appends the bytes of from, starting at offset fromLen, to the end of to. For example, a
     * 10,000-byte source with fromLen 4,000 appends 6,000 bytes.
     */
    public static void concat(String from, long fromLen, String to) throws IOException {
        concat(new File(from), fromLen, new File(to));
      }

      private static void concat(File from, long fromLen, File to) throws IOException {
        if (to.exists() && to.isDirectory())
          throw new IOException("Destination '" + to + "' exists but is a directory");
        RandomAccessFile fromfile = new RandomAccessFile(from, "r");
        FileOutputStream out = null;
        FileChannel outChannel = null;
        FileChannel inputChannel = null;
        try {
          long offset = fromLen;
          long size = fromfile.length();
          // An offset past the source length writes nothing, though the finally block still closes
          // the source. An offset equal to the length still opens to for append, which creates it
          // if absent, and copies zero bytes.
          if(offset > size){
            return;
          }
          // Seeking first sets the source channel position; transferTo reads from explicit positions.
          fromfile.seek(offset);
          long position = offset;
          // Append mode keeps whatever to already holds.
          out = new FileOutputStream(to, true);
            inputChannel = fromfile.getChannel();
          outChannel = out.getChannel();
          // copy in chunks of at most 4096 bytes
          while (position < size){
            if(size-position>4096) {
              // transferTo may move fewer bytes than asked, so position advances by the count
              // actually returned and the loop repeats until it reaches size.
              position += inputChannel.transferTo(position, 4096, outChannel);
            }else{
              position += inputChannel.transferTo(position, size-position, outChannel);
            }

          }

        } finally {
          if (outChannel != null) {
            // Forces content and metadata to storage before closing, so the appended bytes are on
            // disk when the method returns normally.
            outChannel.force(true);
            outChannel.close();
          }
          if (out != null) {
            out.flush();
            out.close();
          }
          if (inputChannel != null) {
            inputChannel.close();
          }
          if(fromfile != null){
            fromfile.close();
          }
        }
      }


    public static final void write2File(InputStream ins, String toFile)
            throws IOException {
        // Truncates any existing file and copies in 1 KB blocks until end of stream. The input
        // stream is left open for the caller.
        FileOutputStream fos = new FileOutputStream(toFile);
        byte[] readByte = new byte[1024];
        int length;
        while ((length = ins.read(readByte)) != -1) {
            fos.write(readByte, 0, length);
        }
        fos.flush();
        fos.close();
    }

    /**
     * 删除文件
     *
     * @param localPath
     *            待删除的文件的路径
     */
    public static void deleteFile(String localPath) {
        File file = new File(localPath);

        if (file.exists()) {
            // A missing file is a no-op, and the result of delete is not passed back to the
            // caller.
            file.delete();
        }

    }

    /**
     * 复制单个文件
     *
     * @param oldPath
     *            String 原文件路径 如：/storage/sdcard/www/abc/a.pdf
     * @param newPath
     *            String 复制后路径 如：/storage/sdcard/www/def/c.pdf
     */
    public static void copyFile(String oldPath, String newPath)
            throws Exception {
        File f1 = new File(oldPath);
        File f2 = new File(newPath);
        int byteread = 0; // 读取的字节数
        InputStream in = new FileInputStream(f1);
        OutputStream out = new FileOutputStream(f2);

        byte[] buffer = new byte[1024];

        // Copies until read reports end of stream; an existing file at newPath is overwritten.
        while ((byteread = in.read(buffer)) > 0) {
            out.write(buffer, 0, byteread);
        }
        in.close();
        out.close();
    }

    public static void deleteDir(String folderName) {

    }

    public static void save(InputStream is, String dst) throws IOException {
        File file = new File(dst);
        if (!file.exists()) {
            file.createNewFile();
        }

        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        Log.d("teng", "save to :" + file.getAbsolutePath());
        byte[] buffer = new byte[1024];
        int length = 0;

        while (-1 != (length = is.read(buffer, 0, buffer.length))) {
            os.write(buffer, 0, length);
        }

        os.flush();
        // Unlike write2File, this closes the caller's input stream as well as the output once the
        // copy finishes.
        is.close();
        os.close();
    }

    public static boolean hasExternalSdcard(boolean mustWritable_bo) {
        String external_sdcard_state_str = Environment.getExternalStorageState();
        boolean result_bo;
        // Mounted media counts unless a write check is requested, in which case the probe decides.
        // Read-only media counts only when mustWritable_bo is false. Every other state returns
        // false.
        if (Environment.MEDIA_MOUNTED.equals(external_sdcard_state_str)) {
            if (mustWritable_bo) {
                result_bo = checkFsWritable();
            } else {
                result_bo = true;
            }
        } else if (!mustWritable_bo && Environment.MEDIA_MOUNTED_READ_ONLY.equals(external_sdcard_state_str)) {
            result_bo = true;
        } else {
            result_bo = false;
        }
        return result_bo;
    }

    private static boolean checkFsWritable() {
        boolean result_bo = false;
        String directoryName_str = ConstantsUtil.getUploadCacheDirPath(BCApplication.getInstance_2());
        File directory = new File(directoryName_str);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        // Probes by creating and then deleting a hidden file. Any leftover probe is removed first
        // so that createNewFile can return true, and an IOException leaves the result false.
        File f = new File(directoryName_str, ".probe");
        try {
            // Remove stale file if any
            if (f.exists()) {
                f.delete();
            }
            if (!f.createNewFile()) {
                return false;
            }
            f.delete();
            result_bo = true;
        } catch (IOException e) {}
        return result_bo;
    }
}
