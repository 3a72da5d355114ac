package com.pingan.module.course_detail.openplatform.business;

/**
 * Host components offered to a bridge page.
 */
public interface IComponent {
}
