/*
 * Tests for the file screen. The first test creates a file from the files list, adds a new client
 * to it through the client screen, and saves it. It then adds a task from the items tab, which is
 * linked to the file by its ID, and checks that the task appears in the items tab and that the
 * file is found by search and reopened with its data. The second test runs signed in and checks
 * that a file written straight into the local table opens with its number and name.
 */
package com.evtenor.lawyeroffice.screens;

import static com.evtenor.lawyeroffice.RecordTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorbezo.library.LibTestSupport;
import com.evtenor.lawyeroffice.AccountTestSupport;
import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.activity.FileActivity;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.activity.TaskActivity;
import com.evtenor.lawyeroffice.fragment.FilesFragment;
import com.evtenor.lawyeroffice.model.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {

    @Test
    public void fileIsSavedWithItsClientAndANewItemIsLinkedToIt() throws Exception {
        tables();
        MainActivity main = main(0).get();
        View list = show(main, new FilesFragment()).requireView();
        click(list, R.id.btnNew);
        // The controller is kept so the test can pause and resume the screen around the client
        // screen and the task screen.
        ActivityController<FileActivity> screen = Robolectric.buildActivity(FileActivity.class, next(main)).setup();
        View form = screen.get().getWindow().getDecorView();
        ViewPager2 tabs = form.findViewById(R.id.viewPager);

        // Tab 1 is the items tab, and it refuses a new item until the file has been saved.
        tabs.setCurrentItem(1, false);
        idle();
        click(form, R.id.btnNewItem);
        assertEquals("يجب حفظ الملف اولا", ShadowToast.getTextOfLatestToast());
        tabs.setCurrentItem(0, false);
        idle();
        type(form, R.id.txtNo, "15");
        type(form, R.id.txtFileName, "إيجار");
        // Action 1 on the client box starts the client screen. answer() fills it in and returns
        // the intent of the new client, with the file screen paused meanwhile.
        action(form, R.id.txtClient, 1);
        screen.pause();
        Intent newClient = answer(screen.get(), ClientActivity.class, client -> {
            type(client, R.id.txtClientName, "سامي");
            type(client, R.id.txtPhone, "0111");
        });
        screen.resume();
        // The client returned from that screen is shown by name in the file form.
        assertEquals("سامي", box(form, R.id.txtClient).getText());
        click(form, R.id.btnSave);
        File saved = new File().where("").get(0);
        assertEquals("إيجار", saved.file_name);
        // The saved file is linked to the new client's ID.
        assertEquals(newClient.getStringExtra("ID"), saved.file_clientId);

        tabs.setCurrentItem(1, false);
        idle();
        click(form, R.id.btnNewItem);
        // Popup item 2 starts a task screen carrying the saved file's ID as task_fileId.
        LibTestSupport.clickPopupItem(2);
        Intent newTask = next(screen.get());
        assertEquals(saved.file_id, newTask.getStringExtra("task_fileId"));
        TaskActivity task = open(newTask, null);
        View taskForm = task.getWindow().getDecorView();
        // The task form shows the file as "number - name".
        assertEquals("15 - إيجار", box(taskForm, R.id.txtFile).getText());
        type(taskForm, R.id.txtType, "إيداع");
        click(taskForm, R.id.btnSave);

        // Pausing and resuming the file screen reloads the items list, so the saved task appears.
        screen.pause().resume();
        idle();
        assertEquals(1, rows(form, R.id.recyclerItems));
        // Searching the files list by client name finds the file, and clicking its row reopens the
        // file with its number and client.
        search(list, "سامي");
        assertEquals(1, rows(list, R.id.recyclerFiles));
        clickRow(list, R.id.recyclerFiles, 0);
        View opened = open(next(main), null).getWindow().getDecorView();
        assertEquals("15", box(opened, R.id.txtNo).getText());
        assertEquals("سامي", box(opened, R.id.txtClient).getText());
    }

    @Test
    public void signedInAFileOpensWithItsData() throws Exception {
        AccountTestSupport.signIn("file@office.test");
        tables();
        // The file is inserted straight into the local table, and the signed-in screen still shows
        // its data.
        sql("INSERT INTO files (file_id,file_no,file_name) VALUES ('4','15','إيجار')");
        View form = open(new Intent(App.get(), FileActivity.class).putExtra("ID", "4"), null).getWindow().getDecorView();
        assertEquals("15", box(form, R.id.txtNo).getText());
        assertEquals("إيجار", box(form, R.id.txtFileName).getText());
    }
}
