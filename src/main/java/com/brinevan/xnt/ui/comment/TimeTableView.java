/*
 * Draws a week timetable: a header row of dates and weekday names above one column of time labels
 * and seven day columns, with each course painted as a filled block sized by its minutes.
 * setCtspanInfos turns day records into TimeTableDateInfo entries with minute offsets from 08:00
 * and requests a redraw. onDraw lays out the lines, labels and blocks and records each block's
 * rectangle in clickRects. onTouchEvent hit-tests those rectangles when the finger lifts and
 * reports the course to the listener set by setTimeTableOnClickListener. Nothing is drawn while
 * dates is empty.
 */
package com.brinevan.xnt.ui.comment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.timetable.CourseTspanInfo;
import com.brinevan.xnt.logic.model.comment.timetable.CurweekCtspanInfo;
import com.brinevan.xnt.logic.model.comment.timetable.RectClickInfo;
import com.brinevan.xnt.logic.model.comment.timetable.TimeTableDateInfo;
import com.brinevan.xnt.logic.model.comment.timetable.TimeTableTimeInfo;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.listener.RectClickListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeTableView extends View {
	private Paint textPaint;
	private Paint gridPaint;// 画格子的画笔
	private Paint fillPaint;// 填充格子的画笔
	private Paint hintPaint;
	/**
	 * There are 16 rows: the header plus 15 hour rows, labelled from timeNames[0] to
	 * timeNames[14].
	 */
	private int rowCount = 16;// 行数
	/**
	 * Column 0 holds the time labels; columns 1 to 7 read dates.get(0..6) and weekNames[0..6], so
	 * both need at least seven entries once dates is non-empty.
	 */
	private int columnCount = 8;// 列数
	private int screenWidth;
	/**
	 * Given in dp here and converted to px by init; headerHeight is handled the same way.
	 */
	private int hourHeight = 35;// 每个小时的高度
	private int columnWidth;// 每一列的宽度
	private List<TimeTableDateInfo> dates = new ArrayList<>();
	private String weekNames[];
	private String timeNames[];
	private int headerHeight = 60;
	private int totalHeight;
	private List<RectClickInfo> clickRects = new ArrayList<>();
	private RectClickListener clickListener;
	private boolean hit = false;

	public TimeTableView(Context context) {
		super(context);
		init();
	}

	public TimeTableView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, 0);
		init();
	}

	public void init() {
		hourHeight = DensityUtil.dip2px(getContext(), hourHeight);
		headerHeight = DensityUtil.dip2px(getContext(), headerHeight);

		screenWidth = DensityUtil.getDisplayWidth(getContext());

		// Header plus 15 hour rows: at hourHeight 70 px and headerHeight 120 px, 16*70 + 50 = 1170
		// = 120 + 15*70.
		totalHeight = rowCount * hourHeight + (headerHeight - hourHeight);

		// Columns split the display width rather than the parent's width: a 1080 px display gives
		// 135 px columns.
		columnWidth = screenWidth / columnCount;

		Resources res = getResources();
		weekNames = res.getStringArray(R.array.week_str);
		timeNames = res.getStringArray(R.array.time_str);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored, so the view is always display width by totalHeight.
		setMeasuredDimension(screenWidth, totalHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		gridPaint = new Paint();
		gridPaint.setColor(Color.BLACK);
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setStrokeWidth(0.1F);
		gridPaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(0.1F);
		textPaint.setTextSize(35F);
		textPaint.setTextAlign(Paint.Align.CENTER);// 设置字体居中
		textPaint.setAntiAlias(true);
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();// 这种方法来获得这个画笔的字体信息
		// 传入Y的坐标
		int baseline = headerHeight / 2
				- (fm.descent - fm.ascent) / 2;
		// The date number is drawn at baseline and the weekday name at dateBaseline: with
		// headerHeight 120 and a 40 px line height, these are 40 and 100.
		int dateBaseline = headerHeight / 2 + (fm.descent - fm.ascent);
		int txtHeight = fm.descent - fm.ascent;

		hintPaint = new TextPaint();
		hintPaint.setColor(getContext().getResources().getColor(R.color.hint_txt));
		hintPaint.setStrokeWidth(0.1F);
		hintPaint.setTextSize(30F);
		hintPaint.setTextAlign(Paint.Align.CENTER);
		hintPaint.setAntiAlias(true);
		Paint.FontMetricsInt tfm = hintPaint.getFontMetricsInt();// 这种方法来获得这个画笔的字体信息
		int timeTxtHeight = tfm.descent - tfm.ascent;

		if (dates.size() > 0) {
			// 画横线
			for (int i = 0; i <= rowCount; i++) {

				// For i of 1 or more, line i sits at headerHeight + (i-1)*hourHeight, and row i
				// lies between lines i and i+1. The row's label is placed near its middle, shifted
				// down by a third of the text height. The last line has no row below it, so it
				// gets no label.
				if (i == 0) {
					canvas.drawLine(0, 0, screenWidth, 0, gridPaint);
				} else if (i == 1) {
					canvas.drawLine(0, headerHeight * i, screenWidth, headerHeight, gridPaint);

					canvas.drawText(timeNames[i - 1], columnWidth / 4 * 3, headerHeight + (hourHeight / 2 + txtHeight / 3), textPaint);
					// "AM" is placed at x = timeTxtHeight, just under the header line.
					canvas.drawText("AM", timeTxtHeight, headerHeight + timeTxtHeight, hintPaint);
				} else {
					canvas.drawLine(0, headerHeight + hourHeight * (i - 1)
							, screenWidth, headerHeight + hourHeight * (i - 1), gridPaint);

					if (i != rowCount) {
						canvas.drawText(timeNames[i - 1], columnWidth / 4 * 3,
								headerHeight + i * hourHeight - (hourHeight / 2 - txtHeight / 3), textPaint);
					}

					// "PM" goes just under y = headerHeight + 4*hourHeight, the same y that
					// setCtspanInfos gives a course starting 240 minutes after 08:00.
					if (i == 4) {
						canvas.drawText("PM", timeTxtHeight, headerHeight + i * hourHeight + timeTxtHeight, hintPaint);
					}
				}
			}
			// 画竖线
			for (int i = 0; i <= columnCount; i++) {
				canvas.drawLine(columnWidth * i, 0, columnWidth * i, totalHeight, gridPaint);
				if (i != 0 && i != columnCount) {
					textPaint.setTextSize(35F);
					// Today's header cell is filled with layout_bg before its text is drawn, so
					// the text stays on top.
					if (dates.get(i - 1).getIsToday() == 1) {
						// 填充今天颜色
						fillPaint.setColor(getContext().getResources().getColor(R.color.layout_bg));
						RectF rectF = new RectF(columnWidth * i, 0, columnWidth * (i + 1), headerHeight);
						canvas.drawRect(rectF, fillPaint);
					}

					canvas.drawText(dates.get(i - 1).getDate(),
							columnWidth * i + (columnWidth / 2 - dates.get(i - 1).getDate().length() / 2), baseline, textPaint);

					canvas.drawText(weekNames[i - 1],
							columnWidth * i + (columnWidth / 2 - weekNames[i - 1].length() / 2), dateBaseline, textPaint);

					if (dates.get(i - 1).getTimeInfos() != null && dates.get(i - 1).getTimeInfos().size() > 0) {
						for (TimeTableTimeInfo info : dates.get(i - 1).getTimeInfos()) {
							fillPaint.setColor(getContext().getResources().getColor(R.color.table_view_yellow_bg));
							// 按开始分钟和时长计算课程格子的位置
							int top = (int) (headerHeight + hourHeight / 60F * info.getBeginMinute());

							RectF rectF = new RectF(columnWidth * i, top,
									columnWidth * (i + 1)
									, (int) (hourHeight / 60F * info.getMinute() + top));
							canvas.drawRect(rectF, fillPaint);

							// The text size drops to 30 for course names and is reset to 35 at the
							// next column.
							textPaint.setTextSize(30F);
							canvas.drawText(info.getCourseTypeName()
									, columnWidth * i + columnWidth / 2
									, (int) (top + hourHeight / 60F * info.getMinute() / 2F + txtHeight / 3)
									, textPaint);

							// Each block drawn is appended to clickRects, which onTouchEvent scans
							// in order.
							RectClickInfo clickInfo = new RectClickInfo();
							clickInfo.setRectF(rectF);
							clickInfo.setCourseId(info.getCourseId());
							clickRects.add(clickInfo);
						}
					}
				}
			}
		}
	}

	public void setCtspanInfos(List<CurweekCtspanInfo> infos) {
		for (CurweekCtspanInfo info : infos) {
			TimeTableDateInfo dateInfo = new TimeTableDateInfo();
			// The date starts empty so the header still has a string to draw if parsing fails.
			dateInfo.setDate("");
			dateInfo.setIsToday(info.getIsToday());
			try {
				Date date = AppUtils.parseDate(info.getCourseDate()
						, "yyyy-MM-dd");

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Calendar.DATE is the day of the month, so a day part of "09" shows as "9".
				dateInfo.setDate(String.valueOf(calendar.get(Calendar.DATE)));

				List<CourseTspanInfo> temp = info.getCourseTspanList();
				if (temp != null && temp.size() > 0) {

					for (CourseTspanInfo tmp : temp) {

						// All three times are parsed with the same "HH:mm" pattern, so their
						// differences are plain minutes: 09:30 to 10:15 gives minute 45 and begin
						// 90. A start before 08:00 gives a negative begin.
						Date basedate = AppUtils.parseDate("08:00", "HH:mm");

						Date dateStart = AppUtils.parseDate(tmp.getTspanStart(), "HH:mm");
						Date dateEnd = AppUtils.parseDate(tmp.getTspanEnd(), "HH:mm");

						Calendar cld = Calendar.getInstance();
						cld.setTime(dateStart);

						long diff = dateEnd.getTime() - dateStart.getTime();
						long base = dateStart.getTime() - basedate.getTime();

						int minute = (int) (diff / (1000 * 60));
						int begin = (int) (base / (1000 * 60));

						TimeTableTimeInfo timeInfo = new TimeTableTimeInfo();
						// Calendar.HOUR is the 12-hour clock hour, from 0 to 11.
						timeInfo.setHour(cld.get(Calendar.HOUR));
						timeInfo.setMinute(minute);
						timeInfo.setBeginMinute(begin);
						timeInfo.setCourseType(tmp.getCourseType());
						timeInfo.setCourseId(tmp.getCourseId());
						timeInfo.setCourseTypeName(tmp.getCourseTypeName());

						dateInfo.getTimeInfos().add(timeInfo);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A parse failure keeps the day in its column with whatever was read before the failure.
			dates.add(dateInfo);
		}
		// The redraw reads dates, and new entries are appended after any already there.
		invalidate();
	}

	public void setTimeTableOnClickListener(RectClickListener listener) {
		clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// The first rectangle that contains the lift point wins, and its RectClickInfo is
				// passed to the listener.
				for (RectClickInfo info : clickRects) {
					hit = info.getRectF().contains(x, y);
					if (hit) {
						clickListener.onRectClick(info);
						break;
					}
				}
				break;
			default:
				break;
		}
		// Returning true for every event, including ACTION_DOWN, is what lets this view receive
		// the later ACTION_UP.
		return true;
	}

}
