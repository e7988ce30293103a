/*
 * Tests the message centre against messages seeded in the backend: the list, opening a detail
 * screen by message style, deleting from it, pull to refresh and the empty state. Some tests edit
 * the seeded JSON array through server.backend().data() before building the screen, so their list
 * starts from those edits. Rows are read by binding adapter view holders directly, and rows()
 * flattens them into lines compared with SEED_ROWS. Loading is asynchronous, so every check waits
 * with TestBackend.await, or with awaitAnimated where the pull header needs the clock to move.
 */
package com.zalrevan.ishebao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.ListItemReturnBody;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message list, both kinds of detail and delete, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    /**
     * Public so other tests use the same user the seeded messages and records belong to.
     */
    public static final String USER = "440600195503120011";

    /** The seed's messages for USER, newest first, as rows. */
    public static final String SEED_ROWS = "i社保通知|系统维护通知|true\n"
            + "i社保通知|养老待遇资格认证提醒|true\n"
            + "挂号成功|预约挂号成功|false\n"
            + "i社保通知|社保卡制卡完成|false\n";

    /**
     * Kept so tests can edit the seeded messages before a screen loads them.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        server.backend().reset();
    }

    private static void loggedIn() {
        // Saves a user ID and card number, so screens built directly see a logged-in user without
        // going through LoginActivity.
        AppUtils.saveUserID(RuntimeEnvironment.getApplication(), 1001);
        AppUtils.saveUserCardID(RuntimeEnvironment.getApplication(), USER);
    }

    /** The row at this position as the adapter binds it. */
    public static View row(RecyclerView list, int position) {
        // A new view holder of type 0 is created and bound on every call, so the row shows only
        // this position and depends on no layout or scroll.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean unread(View row) {
        // A row counts as unread only while its tip view is visible; invisible and gone both read
        // as false.
        return row.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE;
    }

    /** The list's rows as "title|small title|unread". */
    public static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        // Each row becomes one line such as "i社保通知|系统维护通知|true", and an empty adapter gives an
        // empty string.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.append(text(row, R.id.tv_item_title)).append('|').append(text(row, R.id.tv_item_ctitle))
                    .append('|').append(unread(row)).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void listOpensEachKindOfDetailAndDeletes() {
        // from the program's start: logged in, the home tab's message button
        Screens.logIn(Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), USER, "123456");
        Screens.launch();
        MainTextActivity main = Screens.follow();
        // title_right on the home tab opens the message centre; its intent is built with
        // buildActivity so the controller can pause and resume the screen below.
        Screens.tap(Screens.tab(main).getView().findViewById(R.id.title_right));
        ActivityController<MessageCenterActivity> controller =
                Robolectric.buildActivity(MessageCenterActivity.class, Screens.next()).setup();
        MessageCenterActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter fills only after the asynchronous load of the four seeded messages.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("消息中心", text(activity.getWindow().getDecorView(), R.id.tv_title_name));
        assertEquals(SEED_ROWS, rows(list));

        // msgstyle 0: the general notice
        controller.pause();
        // Row 1 is m1, a style 0 notice, which opens MessageItemInfoContentActivity; the pause
        // before it and the resume after let the list reload without the deleted message.
        row(list, 1).findViewById(R.id.relay_main).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageItemInfoContentActivity.class.getName(), info.getComponent().getClassName());
        // The row passes its whole message as a serializable extra, whose ID is m1.
        assertEquals("m1", ((ListItemReturnBody) info.getSerializableExtra("info")).getMsgid());
        Activity detail = Robolectric.buildActivity(MessageItemInfoContentActivity.class, info).setup().get();
        // The detail loads its own content; a non-empty description means it has arrived.
        TestBackend.await(() -> text(detail.getWindow().getDecorView(), R.id.tv_desc).length() > 0);
        assertEquals("养老待遇资格认证提醒", text(detail.findViewById(R.id.ll_main), R.id.tv_toptitle));
        assertEquals("2025-03-01", text(detail.findViewById(R.id.ll_main), R.id.tv_createTime));
        delete(detail);
        controller.resume();
        // The resumed list reloads without m1, so 4 rows become 3.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);

        // msgstyle 1: the appointment, with its own fields
        controller.pause();
        // With m1 gone, row 1 is now the style 1 appointment, which opens
        // MessageItemContentActivity instead.
        row(list, 1).findViewById(R.id.relay_main).performClick();
        Intent appointment = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageItemContentActivity.class.getName(), appointment.getComponent().getClassName());
        Activity booked = Robolectric.buildActivity(MessageItemContentActivity.class, appointment).setup().get();
        View fields = booked.getWindow().getDecorView();
        TestBackend.await(() -> text(fields, R.id.tv_jzr).length() > 0);
        // All eight fields joined with | in one assertion, so a mismatch shows every field at
        // once.
        assertEquals("挂号详情|您已成功预约挂号，请按时就诊。|张建国|4406000001|心血管内科|陈医生|2025-02-25 上午|2025-02-20 15:30",
                text(fields, R.id.tv_toptitle) + "|" + text(fields, R.id.tv_desc) + "|" + text(fields, R.id.tv_jzr)
                        + "|" + text(fields, R.id.tv_jzkh) + "|" + text(fields, R.id.tv_ghks) + "|"
                        + text(fields, R.id.tv_jzys) + "|" + text(fields, R.id.tv_jzsj) + "|" + text(fields, R.id.tv_xxsj));
        delete(booked);
        controller.resume();
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        // The two notices left, still in their seeded order.
        assertEquals("i社保通知|系统维护通知|true\n" + "i社保通知|社保卡制卡完成|false\n", rows(list));
    }

    /** Delete and confirm: the screen closes. */
    private static void delete(Activity detail) {
        // Delete asks for confirmation in a dialog, and btn_pos is the button that confirms it.
        detail.findViewById(R.id.but_message_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Waits for the detail screen to finish after the delete before checking its toast.
        TestBackend.await(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    private static void pull(View ptr) {
        // One drag: down at y 10, moves in 20-pixel steps from 30 to 410, up at 410, so 400 pixels
        // downward with event times from 0 to 500 ms.
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    @Test
    public void pullRefreshesOnlyWithTheListAtTheTop() {
        JsonArray messages = server.backend().data().getAsJsonArray("messages");
        // Twenty copies of message 2 with IDs c0 to c19, 24 messages in all, giving the list room
        // to scroll.
        for (int i = 0; i < 20; i++) {
            JsonObject copy = messages.get(2).getAsJsonObject().deepCopy();
            copy.addProperty("msgid", "c" + i);
            messages.add(copy);
        }
        loggedIn();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        PtrFrameLayout ptr = activity.findViewById(R.id.ptr);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 24);
        // Added after the first load, so only a refresh can bring the count to 25.
        messages.add(messages.get(0).deepCopy());
        // Scrolled 300 down, the list is off its top, so the pull must start no refresh.
        list.scrollBy(0, 300);
        pull(ptr);
        assertFalse(ptr.isRefreshing());
        // Scrolling far down then far up clamps at both ends and leaves the list at its top, where
        // the same pull refreshes.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        pull(ptr);
        assertTrue(ptr.isRefreshing());
        // Done once the new message is listed and the header has finished refreshing.
        awaitAnimated(() -> list.getAdapter().getItemCount() == 25 && !ptr.isRefreshing());
    }

    /**
     * As TestBackend.await, but one task at a time with the clock moving on: the header's scroll
     * animation posts itself until its time is up, so idling at a standing clock never ends.
     */
    private static void awaitAnimated(BooleanSupplier condition) {
        // The ten-second limit in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("waited 10 s in vain", System.nanoTime() < end);
            // Advances the Robolectric clock by 10 ms so the header animation's time passes, then
            // runs a single queued task.
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void recycledRowOfAnotherStyleOpensNoEarlierMessage() {
        JsonArray messages = server.backend().data().getAsJsonArray("messages");
        // A copy of message 0 as m9 with style 2 and the latest toptime, which puts it at position
        // 0 of the newest-first list.
        JsonObject other = messages.get(0).getAsJsonObject().deepCopy();
        other.addProperty("msgid", "m9");
        other.addProperty("msgstyle", "2");
        other.addProperty("toptime", "2025-12-31 09:00");
        messages.add(other);
        loggedIn();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 5);
        // one row view bound to m4 (style 0), then reused for m9 (style 2), as scrolling does
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        // Rebinding the same holder is how recycling reaches it; its click must now act on m9, not
        // on the style 0 message bound first.
        list.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.relay_main).performClick();
        // Nothing started: the style 2 message opens no screen, and the earlier binding opens
        // nothing either.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        JsonArray messages = server.backend().data().getAsJsonArray("messages");
        // Empties the seeded messages so the load returns no rows.
        while (messages.size() > 0) {
            messages.remove(0);
        }
        loggedIn();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View empty = activity.findViewById(R.id.linear_message_null);
        // An empty load shows linear_message_null and hides the pull-to-refresh container that
        // holds the list.
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ptr).getVisibility());
    }
}
