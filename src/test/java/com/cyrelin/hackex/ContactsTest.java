package com.cyrelin.hackex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrelin.hackex.api.WebServiceClient;
import com.cyrelin.hackex.utils.AppEnvironment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends AppHarness {

    private FragmentActivity a;

    private View screen(int button) throws Exception {
        click(a.findViewById(button));
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_view).getView();
    }

    private View dialog(String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void clickRow(ListView list, int row, int button) throws InterruptedException {
        click(list.getAdapter().getView(row, null, list).findViewById(button));
    }

    @Test
    public void contacts() throws Exception {
        signIn("bob");
        WebServiceClient.getInstance(app).sendContactRequest(null, "alice");   // bob asks too
        settle();
        a = (FragmentActivity) launch(null);   // bob has no contacts yet
        assertEquals("Contacts\nAdd contact\nPending\nMessages\nYou have no contacts\n", textOf(screen(R.id.btn_contacts)));
        signIn("alice");
        a = (FragmentActivity) launch(null);
        View v = screen(R.id.btn_contacts);
        ListView list = v.findViewById(R.id.list_view);
        assertEquals("Contacts\nAdd contact\nPending\nMessages\ncarol\n81.2.69.160\n", textOf(v));

        click(v.findViewById(R.id.btn_pending_contacts));
        ListView pending = dialog("pendingContactsDialog").findViewById(R.id.list_view);
        assertEquals(2, pending.getAdapter().getCount());
        clickRow(pending, 0, R.id.btn_accept);   // dave
        clickRow(pending, 0, R.id.btn_decline);  // bob
        assertEquals("Pending\nYou have no pending contacts\n", textOf(dialog("pendingContactsDialog")));
        assertEquals(0, server.pendingOf("alice").length());
        assertEquals(2, server.contactsOf("alice").length());
        assertTrue(textOf(v).endsWith("carol\n81.2.69.160\ndave\n102.9.33.7\n"));

        click(v.findViewById(R.id.btn_add_contact));
        View add = dialog("contactAddDialog");
        click(add.findViewById(R.id.btn_send));
        assertEquals("Please enter a username.", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_username)).setText("carol");
        click(add.findViewById(R.id.btn_send));
        assertEquals("carol is already a contact.", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_username)).setText("bob");
        click(add.findViewById(R.id.btn_send));
        assertEquals("Contact request sent", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", server.pendingOf("bob").getJSONObject(0).getString("username"));

        list.performItemClick(null, 0, 0);   // carol's details
        settle();
        View details = dialog("contactPlayerDialog");
        assertTrue(textOf(details).startsWith("carol\n81.2.69.160\nLevel 6\nReputation: 900\nScore: 5,400\n"));
        click(details.findViewById(R.id.btn_send_message));
        ((EditText) dialog("sendMessageDialog").findViewById(R.id.edit_message)).setText("Thanks!");
        click(dialog("sendMessageDialog").findViewById(R.id.btn_send));
        assertEquals("Message sent successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Thanks!", server.messagesOf("carol").getJSONObject(0).getString("message"));
        assertTrue(AppEnvironment.getInstance().getDefaultConfig().log.text.contains("Sent a message to 81.2.69.160"));
        click(details.findViewById(R.id.btn_remove));
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Contact removed", ShadowToast.getTextOfLatestToast());
        assertEquals("dave", server.contactsOf("alice").getJSONObject(0).getString("username"));
        assertTrue(textOf(v).endsWith("Messages\ndave\n102.9.33.7\n"));
    }

    @Test
    public void messages() throws Exception {
        signIn("alice");
        a = (FragmentActivity) launch(null);
        screen(R.id.btn_contacts);
        View v = screen(R.id.btn_messages);
        ListView list = v.findViewById(R.id.list_view);
        assertTrue(textOf(v).matches("(?s)Messages\ncarol\n.* ago\nUpgrade your firewall.\ncarol\n.* ago\nWelcome to the network, alice.\n"));
        list.performItemClick(null, 1, 0);   // the unread one is read: marked read on the server
        settle();
        View read = dialog("contactMessageDialog");
        assertTrue(textOf(read).endsWith("ago\nWelcome to the network, alice.\nReply\nDelete\n"));
        assertEquals(2, server.messagesOf("alice").getJSONObject(1).getInt("status"));
        click(read.findViewById(R.id.btn_reply));   // reply to carol: over 400 characters is not sent
        EditText reply = dialog("sendMessageDialog").findViewById(R.id.edit_message);
        reply.setText(new String(new char[401]).replace('\0', 'x'));
        click(dialog("sendMessageDialog").findViewById(R.id.btn_send));
        assertEquals(0, server.messagesOf("carol").length());
        reply.setText("Done.");
        click(dialog("sendMessageDialog").findViewById(R.id.btn_send));
        assertEquals("Done.", server.messagesOf("carol").getJSONObject(0).getString("message"));

        list.performItemClick(null, 0, 0);
        settle();
        click(dialog("contactMessageDialog").findViewById(R.id.btn_delete));
        StoreTest.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Message deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.messagesOf("alice").length());
        assertTrue(textOf(v).endsWith("ago\nWelcome to the network, alice.\n"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void victimListsAreReadOnly() throws Exception {
        signIn("alice");
        WebServiceClient.getInstance(app).acceptContact(null, 4);   // dave becomes a contact with a message
        waitFor("dave as a contact", 5, () -> server.contactsOf("alice").toString().contains("dave"));
        WebServiceClient.getInstance(app).sendContactMessage(null, 4, "Hi dave");
        waitFor("the message to dave", 5, () -> server.messagesOf("dave").length() > 0);
        launch(null);
        a = (FragmentActivity) launch(new Intent().putExtra("victimIdEx", 4));
        View v = screen(R.id.btn_contacts);
        assertEquals("Contacts\nMessages\nalice\n23.14.201.9\n", textOf(v));
        ((ListView) v.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        settle();
        assertEquals("alice\n23.14.201.9\nLevel 3\nReputation: 120\nScore: 360\n", textOf(dialog("contactPlayerDialog")));
        v = screen(R.id.btn_messages);
        ((ListView) v.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        settle();
        assertEquals("alice\n< min ago\nHi dave\n", textOf(dialog("contactMessageDialog")));
        assertEquals(1, server.messagesOf("dave").getJSONObject(0).getInt("status"));   // still unread
    }
}
