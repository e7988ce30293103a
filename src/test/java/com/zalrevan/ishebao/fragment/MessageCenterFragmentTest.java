package com.zalrevan.ishebao.fragment;

import static com.zalrevan.ishebao.activity.MessageCenterActivityTest.row;
import static com.zalrevan.ishebao.activity.MessageCenterActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.activity.MessageCenterActivityTest;
import com.zalrevan.ishebao.activity.MessageItemContentActivity;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message list as a fragment of the main screen (nothing in the app adds it). */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterFragmentTest {
    @Test
    public void listsTheUsersMessagesAndOpensTheirDetail() {
        TestBackend.start().backend().reset();
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.saveUserID(context, 1001);
        AppUtils.saveUserCardID(context, MessageCenterActivityTest.USER);
        MainTextActivity main = Screens.start(new Intent(context, MainTextActivity.class));
        MessageCenterFragment fragment = new MessageCenterFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View screen = fragment.getView();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("消息中心", Screens.text(screen.findViewById(R.id.tv_title_name)));
        assertEquals(MessageCenterActivityTest.SEED_ROWS, rows(list));
        row(list, 2).findViewById(R.id.relay_main).performClick();
        assertEquals(MessageItemContentActivity.class.getName(), Screens.next().getComponent().getClassName());
    }
}
