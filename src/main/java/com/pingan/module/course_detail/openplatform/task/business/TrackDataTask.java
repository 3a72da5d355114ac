/*
 * Records an analytics event requested by the web page. call() flattens the optional detailContent
 * JSON object into string attributes. It passes them, with the event id and label, to
 * PAData.onEvent and then returns success synchronously.
 */
package com.pingan.module.course_detail.openplatform.task.business;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pingan.common.core.padata.PAData;
import com.pingan.module.course_detail.openplatform.annotation.RequestField;
import com.pingan.module.course_detail.openplatform.annotation.TaskMethod;
import com.pingan.module.course_detail.openplatform.task.TaskResult;
import com.pingan.module.course_detail.openplatform.task.ZNTask;
import com.pingan.module.course_detail.openplatform.view.webview.IZNWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 埋点
 *
 */
public class TrackDataTask extends ZNTask {

	@RequestField
	private String eventId;

	@RequestField
	private String eventLabel;

	@RequestField
	private JsonObject detailContent;

	public TrackDataTask(String taskId, IZNWebView znWebView, ArrayList<String> whiteList) {
		super(taskId, znWebView, whiteList);
	}

	@Override
	@TaskMethod
	public TaskResult call() throws Exception {
		Map<String, String> attrs = new HashMap<>();

		// A missing or JSON-null detailContent gives an empty attribute map rather than an error.
		if (detailContent != null && !detailContent.isJsonNull()) {
			for (Map.Entry<String, JsonElement> en : detailContent.entrySet()) {
				JsonElement value = en.getValue();
				// Primitives keep their plain string form, while nested objects, arrays and JSON
				// nulls keep their JSON text. For example, {"n":3,"o":{"a":1}} gives n -> "3" and
				// o -> "{\"a\":1}".
				attrs.put(en.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
		}
		PAData.onEvent(getApplicationContext(), eventId, eventLabel, attrs);
		// Success is returned right after the call; nothing from onEvent is checked.
		return createSuccessResult();
	}

}
