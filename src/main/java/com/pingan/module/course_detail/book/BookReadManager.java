package com.pingan.module.course_detail.book;

import android.app.Activity;
import android.content.Intent;

import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.activity.CMFlashUI;
import com.pingan.module.course_detail.entity.ClassItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 打开电子书（EPUB）：解压到书旁的目录，按 content.opf 的 spine 顺序找到第 chapter 章（1 起，0 为第一章）
 * 在阅读页中显示。
 */
public class BookReadManager {
    private static final String TAG = "BookReadManager";
    private static BookReadManager instance;

    public static synchronized BookReadManager getInstance() {
        if (instance == null) {
            instance = new BookReadManager();
        }
        return instance;
    }

    /** 离开课程详情时释放 */
    public static synchronized void clear() {
        instance = null;
    }

    public void openBook(String fileName, Activity activity, ClassItem classItem, int chapter) {
        if (activity == null) {
            return;
        }
        try {
            // The archive is extracted again on every call, overwriting files already in the
            // directory; nothing checks for an earlier extraction.
            File dir = new File(fileName + "_content");
            unzip(new File(fileName), dir);
            List<String> pages = spine(dir);
            if (pages.isEmpty()) {
                return;
            }
            // Clamps the chapter number into the spine's range. With 5 pages, chapter 0 or 1 gives
            // index 0, chapter 3 gives 2, and chapter 9 gives 4.
            int index = Math.min(Math.max(chapter - 1, 0), pages.size() - 1);
            String page = new File(dir, pages.get(index)).getAbsolutePath();
            Intent intent = new Intent(activity, CMFlashUI.class);
            // The title comes from classItem, so a null classItem ends in the catch below and no
            // page is opened.
            intent.putExtra(CMFlashUI.cTitle, classItem.getFileName());
            intent.putExtra(CMFlashUI.cUrl, "file://" + page);
            activity.startActivity(intent);
        } catch (Exception e) {
            ZNLog.e(TAG, "open book failed " + e);
        }
    }

    /**
     * Streams each entry of zip into dir in archive order, creating parent folders as needed; a
     * later entry with the same name replaces an earlier one.
     */
    private static void unzip(File zip, File dir) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                // An entry whose canonical target is not inside dir, such as a name containing
                // "../", is skipped, so nothing is written outside the extraction directory.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    // Copies until read returns no more bytes for the current entry; getNextEntry
                    // then moves the stream on to the next entry.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }

    /** content.opf（由 META-INF/container.xml 指明）中 spine 顺序的章节文件 */
    private static List<String> spine(File dir) throws Exception {
        // A missing container.xml makes read throw, and openBook catches it.
        String container = read(new File(dir, "META-INF/container.xml"));
        Matcher root = Pattern.compile("full-path=\"([^\"]+)\"").matcher(container);
        // When container.xml has no full-path attribute, the OPF is assumed to be at the archive
        // root.
        String opfPath = root.find() ? root.group(1) : "content.opf";
        String opf = read(new File(dir, opfPath));
        // Spine hrefs are relative to the OPF's folder. "OEBPS/content.opf" gives the prefix
        // "OEBPS/", while a root-level OPF gives none.
        String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        List<String> pages = new ArrayList<String>();
        Matcher ref = Pattern.compile("<itemref[^>]*idref=\"([^\"]+)\"").matcher(opf);
        while (ref.find()) {
            // For each idref in spine order, finds the manifest item tag with that id and takes
            // its href; the id is quoted so regex characters match literally, and an idref with no
            // such item is left out.
            Matcher item = Pattern.compile("<item[^>]*id=\"" + Pattern.quote(ref.group(1)) + "\"[^>]*href=\"([^\"]+)\"").matcher(opf);
            if (item.find()) {
                pages.add(base + item.group(1));
            }
        }
        return pages;
    }

    private static String read(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            // Sizes the buffer from the file length and reads until it is full or no more data
            // arrives; only the bytes actually read are decoded as UTF-8.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        } finally {
            in.close();
        }
    }
}
