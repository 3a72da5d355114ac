/*
 * Static helpers that colour search keywords inside a TextView or TwoLinesTextLayout. Most of them
 * take server text whose matches are wrapped in <em>…</em>. They remove the markers and map each
 * match to a range in the stripped text. The colour is picked from LoadingUI.appStyleId (0 to 3).
 * Other helpers colour a literal key, colour a prefix of the view's current text, or only remove
 * the markers; every colour comes from resources through the application context.
 */
package com.pingan.module.course_detail.other.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pingan.base.ZNApplication;
import com.pingan.base.activity.LoadingUI;
import com.pingan.common.core.log.ZNLog;
import com.pingan.module.course_detail.R;
import com.pingan.module.course_detail.view.TwoLinesTextLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopUtils {



	/**
	 * 将关键字在字段中变色
	 * 
	 * @param tv
	 * @param text
	 * @param keyStr
	 */
	public static void setKeyStyleByTv(TextView tv, String text, String keyStr) {
		// Matches are found in the marked-up text, but spans go on the stripped copy, so each
		// range must be shifted left. Each earlier pair removes 9 characters (4 for <em> and 5 for
		// </em>). For example, in "a<em>bc</em>d<em>e</em>", the first match 1..12 maps to 1..3
		// ("bc"), and the second match 13..23 maps to 4..5 ("e") in "abcde".
		Pattern pattern = Pattern.compile("(<em>).*?(</em>)");
		Matcher matcher = pattern.matcher(text);
		boolean result = matcher.find();
		String temp = text.replaceAll("<em>", "").replaceAll("</em>", "");
		// 颜色
		int color = 0;
		SpannableStringBuilder style = new SpannableStringBuilder(temp);
		switch (LoadingUI.appStyleId) {
		case 0:
			color = getContext().getResources().getColor(
					R.color.course_download_cricle_progressColor);
			break;
		case 1:
			color = getContext().getResources().getColor(
					R.color.course_download_cricle_progressColor_style_blue);
			break;
		case 2:
			color = getContext().getResources().getColor(
					R.color.course_download_cricle_progressColor_style_green);
			break;
		case 3:
			color = getContext().getResources()
					.getColor(R.color.course_download_cricle_progressColor_style_yellow);
			break;
		default:
			break;
		}
		int count = 0;
		while (result) {
			// start subtracts the markers of the pairs before this match; end also subtracts this
			// match's own 9 characters, which is why count is incremented between the two lines.
			int start = matcher.start() - 9 * count;
			count++;
			int end = matcher.end() - 9 * count;
			ForegroundColorSpan docolorSpan = new ForegroundColorSpan(color);
			// An empty pair such as "<em></em>x" gives start 0 and end 0, so it is logged instead
			// of given a zero-length span.
			if (start < end) {
				style.setSpan(docolorSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				ZNLog.e("GZY", "start " + start + " end " + end);
			}
			result = matcher.find();
		}
		tv.setText(style);
	}

	/**
	 * 将关键字在字段中变色,设置固定的关键字
	 * 
	 * @param tv
	 * @param text
	 * @param keyStr
	 */
	public static void setKeyStyle(TextView tv, String text, String keyStr) {
		// Pattern.quote makes the key match literally. The key is matched on the stripped copy,
		// which the spans go on.
		Pattern pattern = Pattern.compile("(" + Pattern.quote(keyStr) + ")");
		String temp = text.replaceAll("<em>", "").replaceAll("</em>", "");
		Matcher matcher = pattern.matcher(temp);
		boolean result = matcher.find();
		SpannableStringBuilder style = new SpannableStringBuilder(temp);
		// No offset correction is needed here because the key was matched on the stripped text.
		// Every occurrence is coloured, and an appStyleId outside 0 to 3 adds no span.
		while (result) {
			switch (LoadingUI.appStyleId) {
			case 0:
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.course_download_cricle_progressColor)),
						matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 1:
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.course_download_cricle_progressColor_style_blue)),
						matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 2:
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.course_download_cricle_progressColor_style_green)),
						matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 3:
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.course_download_cricle_progressColor_style_yellow)),
						matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			default:
				break;
			}
			result = matcher.find();
		}
		tv.setText(style);
	}

	/**
	 * 将关键字在字段中变色,使用服务器返回值
	 * 
	 * @param tv
	 * @param text
	 * @param keyStr
	 */
	public static void setKeyStyleByServer(TextView tv, String text,
			String keyStr) {
		Pattern pattern = Pattern.compile("(<em>).*?(</em>)");
		Matcher matcher = pattern.matcher(text);
		boolean result = matcher.find();
		String temp = text.replaceAll("<em>", "").replaceAll("</em>", "");
		// Same offset rule as setKeyStyleByTv, but with no check for empty <em></em> pairs, and
		// with no span at all for an appStyleId outside 0 to 3.
		SpannableStringBuilder style = new SpannableStringBuilder(temp);
		int count = 0;
		while (result) {
			switch (LoadingUI.appStyleId) {
			case 0:
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.course_download_cricle_progressColor)),
						matcher.start() - 9 * count,
						matcher.end() - 9 * (count + 1),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 1:
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.course_download_cricle_progressColor_style_blue)),
						matcher.start() - 9 * count,
						matcher.end() - 9 * (count + 1),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 2:
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.course_download_cricle_progressColor_style_green)),
						matcher.start() - 9 * count,
						matcher.end() - 9 * (count + 1),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 3:
				style.setSpan(
						new ForegroundColorSpan(getContext().getResources()
								.getColor(R.color.course_download_cricle_progressColor_style_yellow)),
						matcher.start() - 9 * count,
						matcher.end() - 9 * (count + 1),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			default:
				break;
			}
			result = matcher.find();
			// count is incremented after the span is set, so the i-th match (starting at 0) maps
			// to start − 9i and end − 9(i+1).
			count++;
		}
		tv.setText(style);
	}

	// 在字段中加入关键字多种颜色设置
	public static void setKeyStyleByServer(TwoLinesTextLayout tv, String text,
			String keyStr) {
		Pattern pattern = Pattern.compile("(<em>).*?(</em>)");
		Matcher matcher = pattern.matcher(text);
		boolean result = matcher.find();
		String temp = text.replaceAll("<em>", "").replaceAll("</em>", "");

		// Parallel lists: start.get(i) and end.get(i) bound the i-th match in the stripped text,
		// computed with the same 9-character rule as above.
		List<Integer> start = new ArrayList<Integer>();
		List<Integer> end = new ArrayList<Integer>();
		// 颜色
		int color = 0;
		switch (LoadingUI.appStyleId) {
		case 0:
			color = getContext().getResources().getColor(
					R.color.course_download_cricle_progressColor);
			break;
		case 1:
			color = getContext().getResources().getColor(
					R.color.course_download_cricle_progressColor_style_blue);
			break;
		case 2:
			color = getContext().getResources().getColor(
					R.color.course_download_cricle_progressColor_style_green);
			break;
		case 3:
			color = getContext()
					.getResources()
					.getColor(
							R.color.course_download_cricle_progressColor_style_yellow);
			break;
		default:
			break;
		}
		int count = 0;
		while (result) {
			start.add(matcher.start() - 9 * count);
			count++;
			end.add(matcher.end() - 9 * count);
			result = matcher.find();
		}
		// The stripped text, the single theme colour and the ranges are handed to the layout,
		// which applies them itself.
		tv.setText(temp, color, start, end);
	}

	/**
	 * 搜索关键字变颜色
	 * 
	 * @param tv
	 * @param text
	 */
	public static void setSearchKeyStyle(TextView tv, String text) {
		// Unlike the other <em> variants, this one checks for empty or null text and shows it
		// unchanged before any matching.
		if (TextUtils.isEmpty(text)) {
			tv.setText(text);
			return;
		}
		Pattern pattern = Pattern.compile("(<em>).*?(</em>)");
		Matcher matcher = pattern.matcher(text);
		boolean result = matcher.find();
		String temp = text.replaceAll("<em>", "").replaceAll("</em>", "");
		SpannableStringBuilder style = new SpannableStringBuilder(temp);
		int count = 0;
		while (result) {
			// Always uses the yellow resource, whatever appStyleId is.
			ForegroundColorSpan docolorSpan = new ForegroundColorSpan(
					getContext().getResources()
							.getColor(
									R.color.course_download_cricle_progressColor_style_yellow));
			style.setSpan(docolorSpan, matcher.start() - 9 * count,
					matcher.end() - 9 * (count + 1),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			result = matcher.find();
			count++;
		}
		tv.setText(style);
	}
	
	public static void setSearchKeyStyle2(TextView tv, String text){
		// Colours a prefix of the text the view already shows, rather than text passed in; nothing
		// changes if either string is empty.
		if(TextUtils.isEmpty(tv.getText().toString()) || TextUtils.isEmpty(text)) return;
		
		String textString = tv.getText().toString();
		SpannableString ss = new SpannableString(textString);
		// If the shown text is shorter, it is coloured in full only when text contains it. For
		// example, a view showing "ja" with text "java" is coloured whole, while "va" would also
		// be coloured because contains is not a prefix test.
		if(textString.length() < text.length()){
			// 比较长的的字符
			if(text.contains(textString)){
				ForegroundColorSpan docolorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.course_download_cricle_progressColor));
				ss.setSpan(docolorSpan, 0, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else {
				return;
			}
		}else {
			// 比较长的的字符
			if(textString.substring(0, text.length()).equals(text)){
				ForegroundColorSpan docolorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.course_download_cricle_progressColor));
				ss.setSpan(docolorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else {
				// Returning here skips setText, so the view keeps its current text and spans.
				return;
			}
		}
		
		tv.setText(ss);
	}

	// 在字段中加入关键字多种颜色设置
	public static void setSearchKeyStyle(TwoLinesTextLayout tv, String text) {
		// Same <em> offset mapping as the TwoLinesTextLayout overload of setKeyStyleByServer, but
		// always with the yellow colour.
		Pattern pattern = Pattern.compile("(<em>).*?(</em>)");
		Matcher matcher = pattern.matcher(text);
		boolean result = matcher.find();
		String temp = text.replaceAll("<em>", "").replaceAll("</em>", "");

		List<Integer> start = new ArrayList<Integer>();
		List<Integer> end = new ArrayList<Integer>();
		// 颜色
		int color = getContext()
				.getResources()
				.getColor(
						R.color.course_download_cricle_progressColor_style_yellow);

		int count = 0;
		while (result) {
			start.add(matcher.start() - 9 * count);
			count++;
			end.add(matcher.end() - 9 * count);
			result = matcher.find();
		}
		tv.setText(temp, color, start, end);
	}

	private static Context getContext() {
		// The application-wide context, which lets these static methods reach resources without a
		// caller context.
		return ZNApplication.getZNContext();
	}
	
	public static String replaceStr(String str){
		// Only "<em>" is checked. A null string, or one that has "</em>" but no "<em>", is
		// returned unchanged; "a<em>b</em>" becomes "ab".
		if((str!=null) && str.contains("<em>")){
			 return str.replaceAll("<em>", "").replaceAll("</em>", "");
		}
		return str;
	}

}
