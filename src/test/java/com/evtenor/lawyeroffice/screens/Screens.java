package com.evtenor.lawyeroffice.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbezo.library.LibTestSupport;
import com.dorbezo.library.TextBox;
import com.dorbezo.library.lookup.lookupData;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.File;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Publication;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the record screen tests share: tables, the main screen, and a user's taps. */
final class Screens {

    static void tables() {
        new Client().init();
        new File().init();
        new Publication().init();
        new Lawsuit().init();
        new Report().init();
        new Task().init();
    }

    static ActivityController<MainActivity> main() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static <T extends Fragment> T show(MainActivity main, T fragment) {
        main.showFragment(fragment, R.id.fragmentContainer);
        idle();
        return fragment;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen an intent names; a non-null caller makes it a screen started for a result. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent, Activity caller) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        if (caller != null) shadowOf(c.get()).setCallingActivity(caller.getComponentName());
        return c.setup().get();
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((TextBox) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextBox) root.findViewById(id)).getText();
    }

    /** Opens a lookup box and picks the row with that name. */
    static void pick(View root, int box, String name) {
        click(root, box);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lstLookupItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((lookupData) list.getAdapter().getItem(i))._Name.equals(name))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** Taps the action button of a box and the menu item at that place. */
    static void action(View root, int box, int item) {
        root.findViewById(box).findViewById(R.id.btnTextboxAction).performClick();
        LibTestSupport.clickPopupItem(item);
        idle();
    }

    static void yes() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void search(View root, String word) {
        click(root, R.id.btnSearch);
        ((EditText) root.findViewById(R.id.txtTitle)).setText(word);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Ticks one choice of a list filter in the toolbar's filter menu. */
    static void filter(View root, int menuItem, int choice) {
        click(root, R.id.btnFilter);
        LibTestSupport.clickPopupItem(menuItem);
        idle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        idle();
    }

    static int rows(View root, int list) {
        return ((RecyclerView) root.findViewById(list)).getAdapter().getItemCount();
    }

    static void clickRow(View root, int list, int row) {
        RecyclerView rv = root.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }
}
