package com.evtenor.lawyeroffice.screens;

import static com.evtenor.lawyeroffice.screens.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.ClientActivity;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.activity.PublicationActivity;
import com.evtenor.lawyeroffice.fragment.PublicationFragment;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.GeneralModel;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicationScreensTest {

    @Before
    public void setUp() {
        tables();
    }

    @Test
    public void publicationWithANewClientIsSavedArchivedAttachedAndDeleted() throws Exception {
        File file = new File();
        file.file_no = "15";
        file.file_name = "إيجار";
        file.create();
        ActivityController<MainActivity> main = main();
        View list = show(main.get(), new PublicationFragment()).requireView();
        click(list, R.id.btnNew);
        PublicationActivity screen = open(next(main.get()), null);
        View form = screen.getWindow().getDecorView();
        type(form, R.id.txtDate, "2024-03-05");
        type(form, R.id.txtPublicationNo, "7");
        type(form, R.id.txtCourt, "الجيزة");
        pick(form, R.id.txtFile, "15 - إيجار");
        click(form, R.id.btnSave);
        assertEquals("من فضلك إختر موكل!", ShadowToast.getTextOfLatestToast());

        action(form, R.id.txtClient, 1);
        Intent ask = next(screen);
        ClientActivity newClient = open(ask, screen);
        View clientForm = newClient.getWindow().getDecorView();
        type(clientForm, R.id.txtClientName, "علي");
        type(clientForm, R.id.txtPhone, "0100");
        click(clientForm, R.id.btnSave);
        assertTrue(newClient.isFinishing());
        Intent answer = shadowOf(newClient).getResultIntent();
        assertEquals("علي", answer.getStringExtra("NAME"));
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, answer);
        idle();
        assertEquals("علي", text(form, R.id.txtClient));

        click(form, R.id.btnSave);
        Publication saved = new Publication().where("").get(0);
        assertEquals(answer.getStringExtra("ID"), saved.pub_clientId);
        assertEquals(file.file_id, saved.pub_fileId);
        search(list, "علي");
        assertEquals(1, rows(list, R.id.recyclerPublications));
        click(form, R.id.btnArchived);
        main.pause().resume();
        assertEquals(0, rows(list, R.id.recyclerPublications));

        click(form, R.id.btnAttach);
        Intent attach = next(screen);
        assertEquals("publications", attach.getStringExtra("TABLE_NAME"));
        assertEquals(saved.pub_id, attach.getStringExtra("DOC_ID"));

        click(form, R.id.btnDelete);
        yes();
        assertEquals(0, new Publication().where("").size());
    }

    @Test
    public void dateAndDepartmentFiltersJoinTheArchivedExclusion() {
        for (String[] p : new String[][]{{"2024-03-05", "الأولى", "0"}, {"2024-04-01", "الأولى", "0"}, {"2024-03-05", "الثانية", "0"}, {"2024-03-05", "الأولى", "1"}}) {
            Publication pub = new Publication();
            pub.pub_date = p[0];
            pub.pub_department = p[1];
            pub.pub_archived = p[2];
            pub.create();
            Report report = new Report();
            report.report_department = p[1];
            report.create();
        }
        Bundle args = new Bundle();
        args.putInt("FILTER_INDEX", 0);
        args.putString("FILTER_PARAMETER", "2024-03-05");
        PublicationFragment fragment = new PublicationFragment();
        fragment.setArguments(args);
        View list = show(main().get(), fragment).requireView();
        assertEquals(2, rows(list, R.id.recyclerPublications));
        filter(list, 1, new GeneralModel().getAllDepartments().indexOf("الأولى"));
        assertEquals(1, rows(list, R.id.recyclerPublications));
    }
}
