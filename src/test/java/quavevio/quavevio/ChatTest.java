/*
 * Drives the chat screens end to end against the database. Users A, B and C are seeded before each
 * test, signIn switches who acts, and helpers open a chat, send text, read a chat copy back and
 * inspect list rows. Each chat is stored twice, under A_B and B_A. The tests check both copies,
 * read status and the chat list's unread counts, plus blocking, unblocking and deleting. They also
 * check push token registration and that destroyed screens leave no database listeners behind.
 */
package quavevio.quavevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat, chat list and push registration.
 */
public class ChatTest extends AppTest {

    @Before
    public void users() {
        for (String uid : new String[]{"A", "B", "C"}) {
            // Every seeded profile shares the same age, gender and birthday; only name, email and
            // photo follow the uid.
            db.child("users").child(uid).setValue(new User("Name " + uid, uid + "@example.com", "http://localhost/photos/" + uid, "30", "Male", "01/01/1996"));
        }
    }

    /** uid opens the chat with partner, as a tap on the partner's row does. */
    static MessageActivity chat(String uid, String partner, String source) {
        signIn(uid);
        // commit writes the prefs synchronously, so they are in place before the chat activity
        // starts.
        prefs().edit().putString("selectedChatUserD", partner).putString("selectedChatUserName", "Name " + partner)
                .putString("selectedChatUserPhotoUrl", "http://localhost/photos/" + partner).commit();
        // Source tells the chat screen where its back button should return.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("Source", source);
        return start(MessageActivity.class, intent);
    }

    static void send(MessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_input)).setText(text);
        // The click goes through the send button, so blank input and blocks are handled as they
        // would be for a user.
        click(chat, R.id.send_button);
    }

    static List<ChatMessage> messages(String chat) {
        final List<ChatMessage> messages = new ArrayList<>();
        // Children are read in key order, which the assertions rely on when they take the earlier
        // and later message by index.
        db.child("userMessages").child(chat).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot message : snapshot.getChildren()) {
                    messages.add(message.getValue(ChatMessage.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return messages;
    }

    static int mark(MessageActivity chat, int row) {
        // row is a position among the list's child views, so it only reaches rows currently laid
        // out.
        ImageView status = ((ListView) chat.findViewById(R.id.messageList)).getChildAt(row).findViewById(R.id.status);
        // Returns the drawable resource the status icon was built from, such as R.drawable.unread
        // or R.drawable.read.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void sentMessagesReachBothCopiesAndAreMarkedRead() {
        // B has a push token registered, so this send runs with a known token for the partner.
        db.child("userRegId").child("B").setValue(new UserRegId("token-B"));
        MessageActivity a = chat("A", "B", "message");
        assertEquals("Name B", text(a.findViewById(R.id.drawer_layout), R.id.HelloUserName));
        // Empty text is sent first; the later count of zero shows it stored nothing.
        send(a, "");
        ((EditText) a.findViewById(R.id.message_input)).setText("draft");
        // A block between other users plus an unsent draft must not produce a message either.
        db.child("blockedUsers").child("C").child("A").setValue("A");
        idle();
        assertEquals(0, messages("A_B").size());
        send(a, "hi");
        send(a, "see you at 6");
        // The input box is emptied after each successful send.
        assertEquals("", text(a.findViewById(R.id.drawer_layout), R.id.message_input));
        // Both messages land in the partner's copy as well as the sender's.
        assertEquals(2, messages("B_A").size());
        assertEquals("see you at 6", messages("A_B").get(1).messageText);
        assertEquals("unread", messages("A_B").get(1).status);
        // Row 1 is the second message; while B has not opened the chat, A sees the unread icon.
        assertEquals(R.drawable.unread, mark(a, 1));
        assertEquals("Name B", read(db.child("userChat").child("A").child("B"), User.class).username);
        assertEquals("Name A", read(db.child("userChat").child("B").child("A"), User.class).username);

        ListView list = dialogs("B");
        // B's chat list counts A's two unread messages.
        assertEquals("2", text(list.getChildAt(0), R.id.unreadMessageCount));
        MessageActivity b = chat("B", "A", "dialog");
        // Opening the chat as B clears the count on the still-live list and marks both of A's
        // messages read.
        assertEquals("", text(list.getChildAt(0), R.id.unreadMessageCount));
        assertEquals("see you at 6", text(((ListView) b.findViewById(R.id.messageList)).getChildAt(1), R.id.message));
        assertEquals("read", messages("A_B").get(0).status);
        assertEquals("read", messages("A_B").get(1).status);
        a = chat("A", "B", "message");
        // A reopened chat shows the read icon once the partner has seen the message.
        assertEquals(R.drawable.read, mark(a, 1));

        // The back button follows Source: "message" leads to MainActivity, "dialog" to
        // DialogListActivity.
        click(a, R.id.back);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        click(b, R.id.back);
        assertEquals(DialogListActivity.class.getName(), next(b).getComponent().getClassName());
    }

    static ListView dialogs(String uid) {
        signIn(uid);
        return start(DialogListActivity.class).findViewById(R.id.dialoglistview);
    }

    static void longPress(ListView list, int row) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        idle();
    }

    @Test
    public void chatListShowsLastMessageUnreadCountAndBlocks() {
        MessageActivity a = chat("A", "B", "message");
        send(a, "hi");
        send(a, "see you at 6");
        View row = dialogs("A").getChildAt(0);
        assertEquals("Name B", text(row, R.id.dialogUsername));
        assertEquals("see you at 6", text(row, R.id.currentMessage));
        // The row time uses the pattern dd/M/yyyy  kk:mm on the last message's stored time.
        assertEquals(DateFormat.format("dd/M/yyyy  kk:mm", messages("A_B").get(1).messageTime).toString(), text(row, R.id.currentMessageTime2));

        ListView list = dialogs("B");
        assertEquals("2", text(list.getChildAt(0), R.id.unreadMessageCount));
        DialogListActivity b = (DialogListActivity) list.getContext();
        // A long press selects the row and shows the selection toolbar.
        longPress(list, 0);
        assertEquals(View.VISIBLE, b.findViewById(R.id.toolbarSelected).getVisibility());
        click(b, R.id.blockUser);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming writes the block as the blocked uid under blockedUsers/B, and the list screen
        // reopens itself.
        assertEquals("A", read(db.child("blockedUsers").child("B").child("A"), String.class));
        assertEquals(DialogListActivity.class.getName(), next(b).getComponent().getClassName());

        signIn("A");
        send(a, "are you there?");
        // While B blocks A, A's new message does not reach B's copy, which still holds two.
        assertEquals(2, messages("B_A").size());
        ((EditText) a.findViewById(R.id.message_input)).setText("");

        list = dialogs("B");
        b = (DialogListActivity) list.getContext();
        longPress(list, 0);
        click(b, R.id.unblockUser);
        // Unblocking deletes the entry, so the next send arrives as B's third message.
        assertNull(read(db.child("blockedUsers").child("B").child("A"), String.class));
        signIn("A");
        send(a, "are you there?");
        assertEquals("are you there?", messages("B_A").get(2).messageText);

        list = dialogs("B");
        b = (DialogListActivity) list.getContext();
        longPress(list, 0);
        click(b, R.id.deleteChat);
        // Deleting removes B's userChat entry for A; the list screen restarted from the intent it
        // launched then shows no rows.
        assertNull(read(db.child("userChat").child("B").child("A"), User.class));
        assertEquals(0, start(DialogListActivity.class, next(b)).<ListView>findViewById(R.id.dialoglistview).getChildCount());
    }

    @Test
    public void partnerWithOtherBlocksAndNoPushIdStillGetsTheMessage() {
        // B has a block on C only, and no push token is registered for B.
        db.child("blockedUsers").child("B").child("C").setValue("C");
        MessageActivity a = chat("A", "B", "message");
        send(a, "hi");
        assertEquals("hi", messages("B_A").get(0).messageText);
    }

    @Test
    public void senderWithoutPhotoStillSends() {
        MessageActivity a = chat("A", "B", "message");
        // A is signed in again with no photo address before sending.
        FirebaseAuth.getInstance().chooseAccount(new FirebaseUser("A", "Name A", "A@example.com", null));
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("token"));
        send(a, "hi");
        // A later unrelated block by B must not stop the second message.
        db.child("blockedUsers").child("B").child("C").setValue("C");
        send(a, "again");
        assertEquals(2, messages("B_A").size());
    }

    @Test
    public void sendingLiftsTheSendersOwnBlock() {
        // A had blocked B; sending to B removes that block and still delivers.
        db.child("blockedUsers").child("A").child("B").setValue("B");
        MessageActivity a = chat("A", "B", "message");
        send(a, "sorry");
        assertNull(read(db.child("blockedUsers").child("A").child("B"), String.class));
        assertEquals("sorry", messages("B_A").get(0).messageText);
    }

    @Test
    public void newPushTokenIsRegisteredForTheUser() {
        signIn("A");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so the test can see MainActivity clear it on start.
        notifications.notify(1, new android.app.Notification());
        start(MainActivity.class);
        assertEquals(0, shadowOf(notifications).size());
        // The new token is saved to prefs and, with A signed in, written to userRegId/A.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-A");
        idle();
        assertEquals("token-A", prefs().getString("regId", null));
        assertEquals("token-A", read(db.child("userRegId").child("A"), UserRegId.class).getRegId());
    }

    @Test
    public void selectionPromptsPluralBackClearsAndTapOpensTheChat() {
        User partner = new User();
        partner.setUsername("Name B");
        db.child("userChat").child("A").child("B").setValue(partner);
        db.child("userChat").child("A").child("C").setValue(partner);
        ListView list = dialogs("A");
        // A chat added after the list opened still appears, so the list keeps listening.
        db.child("userChat").child("A").child("D").setValue(partner);
        idle();
        assertEquals(3, list.getAdapter().getCount());
        DialogListActivity a = (DialogListActivity) list.getContext();
        longPress(list, 0);
        longPress(list, 1);
        click(a, R.id.blockUser);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // With two rows selected the block prompt uses its plural wording; the negative button
        // dismisses it.
        assertEquals("Are you sure you want to block these users", text(prompt.getWindow().getDecorView(), android.R.id.message));
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The back arrow of the selection toolbar clears the selection and restores the normal
        // toolbar.
        click(a, R.id.backDialogList2);
        assertEquals(View.GONE, a.findViewById(R.id.toolbarSelected).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 1);
        // Tapping row 1 opens the chat with C, marked as coming from the chat list.
        assertChatOpened(a, "dialog", "C");
    }

    @Test
    public void unblockingLeavesALaterBlockAlone() {
        User partner = new User();
        partner.setUsername("Name");
        db.child("userChat").child("B").child("A").setValue(partner);
        db.child("userChat").child("B").child("C").setValue(partner);
        // Only A is blocked when A and C are both selected for unblocking.
        db.child("blockedUsers").child("B").child("A").setValue("A");
        ListView list = dialogs("B");
        longPress(list, 0);
        longPress(list, 1);
        click((DialogListActivity) list.getContext(), R.id.unblockUser);
        assertNull(read(db.child("blockedUsers").child("B").child("A"), String.class));

        list = dialogs("B");
        longPress(list, 1);
        click((DialogListActivity) list.getContext(), R.id.blockUser);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Blocking C afterwards is stored normally; the earlier unblock does not undo it.
        assertEquals("C", read(db.child("blockedUsers").child("B").child("C"), String.class));
    }

    @Test
    public void closedChatScreensStopListening() throws Exception {
        MessageActivity a = chat("A", "B", "message");
        int open = listeners();
        send(a, "hi");
        // Pausing and resuming the chat must not leave extra listeners behind.
        controller(a).pause().resume();
        idle();
        assertEquals(open, listeners());

        // The chat list is opened and its rows redrawn while the chat screen is still open, before
        // both are destroyed.
        ListView list = dialogs("A");
        ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        idle();
        controller(a).pause().stop().destroy();
        controller((DialogListActivity) list.getContext()).pause().stop().destroy();
        idle();
        // Once both screens are destroyed, none of their database listeners remain.
        assertEquals(0, listeners());
    }
}
