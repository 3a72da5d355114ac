package com.pingan.course.module.ai.utils;

/**
 * The caller of an image-picking helper (ImgHelperTemplate), handed to it with the activity.
 */
public interface headInterface {
}
