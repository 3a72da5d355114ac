package com.pingan.module.course_detail.openplatform.business;

/**
 * The native title bar above a bridge page.
 */
public interface INavigation {
    boolean setTitle(String title);

    /**
     * @param backgroundColor colour of the bar, e.g. "#FFFFFF"; empty keeps it
     * @param titleColor      colour of the title text; empty keeps it
     */
    boolean setStyle(String backgroundColor, String titleColor);
}
