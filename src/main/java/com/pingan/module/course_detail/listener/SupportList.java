/*
 * Lets a paged reply packet expose the items of one page.
 */
package com.pingan.module.course_detail.listener;

import java.util.List;

/**
 * 分页列表报文：一页的数据
 */
public interface SupportList<T> {

	List<T> getList();
}
