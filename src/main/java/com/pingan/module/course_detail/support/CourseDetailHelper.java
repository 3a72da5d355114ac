package com.pingan.module.course_detail.support;

import com.pingan.module.course_detail.entity.ClassItem;
import com.pingan.module.course_detail.entity.CourseItem;

import java.util.List;

/**
 * Rules about coursewares shared by the course page, the audio service and the video helper:
 * the kind of a courseware by its type, its orientation, whether it may be learned, and the audio
 * speed chosen last.
 */
public class CourseDetailHelper {

    /** 0 means no speed was chosen; the player keeps its own. */
    private static float sAudioSpeed = 0;

    public static boolean isAudioCourse(String type) {
        return "audio".equalsIgnoreCase(type) || "mp3".equalsIgnoreCase(type);
    }

    public static boolean isVideoCourse(String type) {
        return "video".equalsIgnoreCase(type) || "mp4".equalsIgnoreCase(type);
    }

    public static boolean isZnEpubCourse(String type) {
        return "epub".equalsIgnoreCase(type);
    }

    /** A video courseware is played in landscape when its orientation is "L". */
    public static boolean isLand(ClassItem item) {
        return item != null && "L".equals(item.getOrientation());
    }

    public static void setAudioSpeed(float speed) {
        sAudioSpeed = speed;
    }

    public static float getAudioSpeed() {
        return sAudioSpeed;
    }

    /**
     * A courseware may be learned in a free course, in a bought store course, or when it is
     * offered as a free trial ("1").
     */
    public static boolean canLearn(CourseItem course, ClassItem item) {
        if (course == null || item == null) {
            return false;
        }
        return !course.isStoreCourse() || course.isBought() || "1".equals(item.getIsFreeExp());
    }

    /** canLearn for the courseware at index of the course's list; false outside the list. */
    public static boolean canLearn(CourseItem course, int index) {
        if (course == null) {
            return false;
        }
        List<ClassItem> list = course.getCourseWareList();
        if (list == null || index < 0 || index >= list.size()) {
            return false;
        }
        return canLearn(course, list.get(index));
    }
}
