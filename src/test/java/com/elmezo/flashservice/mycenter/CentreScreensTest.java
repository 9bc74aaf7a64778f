/*
 * Tests three screens reached from rows of the personal centre: the performance figures, the exam
 * list with the exam page it opens, and the feedback form. Each test starts from centre(), clicks
 * a row, and follows the activity it started. The remaining test draws an EditTextWithCount on a
 * canvas that records where text is drawn. It checks that the count is drawn at positions that
 * move with the scroll, so it stays in the same corner of the view.
 */
package com.elmezo.flashservice.mycenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ListView;

import com.elmezo.flashservice.R;
import com.elmezo.flashservice.activity.MainActivity;
import com.elmezo.flashservice.common.widget.EditTextWithCount;
import com.elmezo.flashservice.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My performance, the exams and the feedback, each from its centre row. */
public class CentreScreensTest extends MyCenterScreens {

    @Test
    public void performanceShowsProfileFigures() {
        MainActivity main = centre();
        main.findViewById(R.id.my_performance).performClick();
        MyPerformanceActivity performance = follow(MyPerformanceActivity.class);
        assertEquals("7", text(performance, R.id.order_takers_count));
        int[] views = {R.id.order_takers_volume, R.id.accrued_service_num, R.id.service_completion_rate, R.id.upgrade_count,
                R.id.upgrade_rate, R.id.service_total_time, R.id.service_average_time, R.id.average_satisfaction};
        String[] shown = {"78%", "2", "29%", "0", "0%", "2.3", "1.2", "4.7"};
        // views and shown are parallel arrays of eight entries, each view matched to the figure at
        // the same index.
        for (int i = 0; i < views.length; i++) assertEquals(shown[i], text(performance, views[i]));
    }

    @Test
    public void examListOpensExamPage() {
        MainActivity main = centre();
        main.findViewById(R.id.skills_certification).performClick();
        ChooseExaminationActivity exams = follow(ChooseExaminationActivity.class);
        ListView list = (ListView) exams.findViewById(R.id.list_view);
        // Two children are laid out: the header at 0 and the exam row at 1.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("网络服务考试", text(list.getChildAt(1), R.id.examination_name));
        shadowOf(list).performItemClick(1);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The exam page's address is the server's base URL followed by the exam's file path.
        assertEquals(server.baseUrl() + "files/exam-net.html", page.getStringExtra("web_url"));
        assertEquals("技能考试", page.getStringExtra("title"));
    }

    /** The feedback's count keeps its corner while the text is scrolled. */
    @Test
    public void countStaysInItsCornerWhenScrolled() {
        float[] at = new float[2];
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Only the latest call is kept, so at holds the position of the last text drawn,
                // taken here to be the count.
                at[0] = x;
                at[1] = y;
            }
        };
        EditTextWithCount field = new EditTextWithCount(RuntimeEnvironment.getApplication());
        field.onDraw(canvas);
        float[] unscrolled = at.clone();
        field.scrollTo(30, 40);
        field.onDraw(canvas);
        // After scrollTo(30, 40), the text is drawn exactly 30 and 40 further on, which cancels
        // the scroll on screen.
        assertEquals(unscrolled[0] + 30, at[0], 0);
        assertEquals(unscrolled[1] + 40, at[1], 0);
    }

    @Test
    public void feedbackIsSent() {
        MainActivity main = centre();
        main.findViewById(R.id.feed_back).performClick();
        FeedBackActivity feedback = follow(FeedBackActivity.class);
        action(feedback);
        // Sending with no content only shows a toast.
        assertEquals("请输入反馈内容", toast());
        ((EditTextWithCount) feedback.findViewById(R.id.feed_back)).setText("接单列表希望能按距离排序");
        action(feedback);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", toast());
        Store.Feedback sent = server.store.feedback.get(0);
        // The feedback carries the logged-in engineer's name and phone, not only the typed text.
        assertEquals("张师傅", sent.uname);
        assertEquals("13800000001", sent.phone);
        assertEquals("接单列表希望能按距离排序", sent.content);
    }
}
