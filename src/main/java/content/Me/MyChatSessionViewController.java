/*
 * Runs a one-to-one chat screen with the single participant passed in the intent under key "P".
 * onCreate reads the participant and builds the header (avatar, delete and block buttons) and the
 * send bar. It then creates the list adapter and a view model whose listener callbacks fill or
 * extend that adapter and show sliding notices. Sending, deleting, blocking, unblocking, loading
 * older history and read marking are all requests made through DPWSApi. Their outcomes come back
 * through the view model's listener callbacks, not as return values. The amIBlocked and
 * isReachedFirstMessage fields are shared between those callbacks and the button and refresh
 * handlers.
 */
package content.Me;

import Api.DPWSApi;

import DataModel.DPPlayerInfo;
import DataModel.Message;

import External.ResizeListener;
import External.SizeChangingRelativeLayout;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvivex.drawpath.R;

import content.MyChatsHolder;
import content.community.CommunityProfileViewController;
import content.login.JoinTheCommunityViewController;

import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.MessageUtility;
import drawpath.Statics;

import java.util.ArrayList;


/**
 * Activity that owns the chat list, the message box and the block state for one participant.
 */
public class MyChatSessionViewController extends Layout {

    private ListView listView1;
    private ListBaseAdapter adapter;
    private DPPlayerInfo participant;
    private DPMyChatSessionViewModel viewModel;
    private ImageButton buttonSend;
    private ImageButton deleteButton;
    private ImageButton blockButton;
    private SizeChangingRelativeLayout changeLayout;
    private EditText TVMessage;
    /**
     * Starts from the profile view model's lookup, becomes true in userBlocked and false in
     * userUnblocked. It picks the block or unblock popup and the header background colour.
     */
    private boolean amIBlocked = false;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Written only by chatSessionLoaded; once true, a pull to refresh just stops the spinner and
     * requests nothing older.
     */
    private boolean isReachedFirstMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat);

        // amIBlocked is read from this view model below, so without it the screen closes before
        // touching any state.
        if (Statics.MyProfileViewModel == null) {
            finish();
            return;
        }

        participant = getIntent().getParcelableExtra("P");


        // With no participant the layout stays empty and viewModel stays null, which is why
        // onDestroy and onBackPressed check viewModel for null.
        if (participant == null) {
            return;
        }

        // Set before setHeader, because setHeader calls setBlockImage, which reads this flag to
        // choose the background colour.
        amIBlocked = Statics.MyProfileViewModel.amIBlockedPlayer(participant.Id);

        setHeader();
        setBottom();

        TitleText.setText(participant.Name);

        // The adapter must exist before the view model is built, since every listener callback
        // writes to it.
        initAdapter();
        // The callbacks below also use listView1 and swipeLayout, which are assigned only after
        // this constructor returns.
        viewModel = new DPMyChatSessionViewModel(participant, this, new DPMyChatSessionViewModelListener() {
            @Override
            public void chatSessionLoaded(Object arg, int scrollPosition, boolean isReachedFirstMessage) {
                MyChatSessionViewController.this.isReachedFirstMessage = isReachedFirstMessage;
                // A load replaces the whole list. Each message gets view type 0 if it is the
                // user's own and 1 otherwise, so a me/them/me sequence becomes types 0, 1, 0 and
                // rows right, left, right.
                adapter.removeAll();
                ArrayList<DPMyChatSessionViewModel.ChatMessageWithFromInfo> newMessages = (ArrayList<DPMyChatSessionViewModel.ChatMessageWithFromInfo>) arg;

                for (int i = 0; i < newMessages.size(); i++) {
                    DPMyChatSessionViewModel.ChatMessageWithFromInfo cm = newMessages.get(i);
                    adapter.addItem(cm, cm.isMe() ? 0 : 1);
                }

                // Stops the spinner started by pull to refresh. It then attaches the adapter here,
                // which is the first point at which the list shows anything. Finally it jumps to
                // the position the view model supplies.
                swipeLayout.setRefreshing(false);
                listView1.setAdapter(adapter);
                listView1.setSelection(scrollPosition);
            }

            @Override
            public void chatSessionReceivedMessage(Object arg, String messageId) {
                DPMyChatSessionViewModel.ChatMessageWithFromInfo cm = (DPMyChatSessionViewModel.ChatMessageWithFromInfo) arg;
                adapter.addItem(cm, cm.isMe() ? 0 : 1);
                // A newly received message is appended with the same 0/1 typing and the list jumps
                // to the last index. With 5 rows that is index 4.
                listView1.setSelection(adapter.getCount() - 1);
            }

            @Override
            public void chatSessionDeleted() {
                adapter.removeAll();

                Message m = new Message();
                m.Text = getString(R.string.notification_chatsession_deleted);
                m.Color = 0;
                MessageUtility.getInstance().ShowSlidingMessage(m);
            }


            @Override
            public void userBlocked(Object arg) {
                Message m = new Message();
                m.Text = getString(R.string.notification_user_blocked, participant.Name);
                m.Color = 0;
                amIBlocked = true;
                MessageUtility.getInstance().ShowSlidingMessage(m);

                setBlockImage();
            }

            @Override
            public void userUnblocked(Object arg) {
                Message m = new Message();
                m.Text = getString(R.string.notification_user_unblocked, participant.Name);
                m.Color = 1;
                amIBlocked = false;
                MessageUtility.getInstance().ShowSlidingMessage(m);

                setBlockImage();
            }

            @Override
            public void chatSessionMessageCannotBeSent(int type) {
                if (type == 7) {
                    // Type 7 sends the user to join the community first
                    Intent i = new Intent(MyChatSessionViewController.this, JoinTheCommunityViewController.class);
                    i.putExtra("FROM", "CHAT");
                    startActivity(i);
                }
                else {
                    // Codes 1 to 6 map to specific error strings; any other code, such as 0 or 8,
                    // gets the general chat error text.
                    Statics.log("MESSAGE", "type");
                    Message m = new Message();
                    m.Color = 0;
                    m.Type = 2;
                    switch (type) {
                        case 1:
                            m.Text = getString(R.string.chat_error_participant_does_not_chat);
                            break;
                        case 2:
                            m.Text = getString(R.string.chat_error_participant_not_found);
                            break;
                        case 3:
                            m.Text = getString(R.string.chat_error_blocked_by_participant);
                            break;
                        case 4:
                            m.Text = getString(R.string.chat_error_you_must_be_opponents);
                            break;
                        case 5:
                            m.Text = getString(R.string.chat_participant_sender_config_error);
                            break;
                        case 6:
                            m.Text = getString(R.string.chat_participant_reply_needed_error);
                            break;
                        default:
                            m.Text = getString(R.string.chat_error_general);
                            break;
                    }

                    MessageUtility.getInstance().ShowSlidingMessage(m);
                }
            }

            @Override
            public void chatSessionMessageCanBeSentWithType(String type) {
                Message m = new Message();
                m.Color = 2;
                m.Type = 2;

                // Only "reply_to_continue" gives the message a text; for any other type string
                // Text is left unset and the null check below shows nothing.
                if (type.equals("reply_to_continue")) {
                    m.Text = getString(R.string.chat_session_info_reply_to_continue);
                }

                if (m.Text != null) {
                    MessageUtility.getInstance().ShowSlidingMessage(m);
                }
            }
        });





        listView1 = (ListView) findViewById(R.id.listView1);
        registerForContextMenu(listView1);

        changeLayout = (SizeChangingRelativeLayout) findViewById(R.id.size_changing_layout);

        // Whenever the layout changes size, the list is scrolled back to the newest message 200 ms
        // later.
        changeLayout.setListener(new ResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                Statics.log("CHANGE", w + "--" + h + "--" + oldw + "--" + oldh + "--");

                // Scroll to the last message once the layout has settled
                getHandler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The delayed task can run before any load has filled the adapter
                                // or attached it to the list, so it does nothing in those cases.
                                if (adapter == null || adapter.getCount() <= 0)
                                    return;

                                if (listView1 == null || listView1.getAdapter() == null)
                                    return;

                                Statics.log("EDIT", "listView1.setSelection" + (adapter.getCount() - 1));
                                listView1.setSelection(adapter.getCount() - 1);
                            }
                        },
                        200
                );
            }
        });

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        if (isReachedFirstMessage) {
            swipeLayout.setEnabled(false);
        }


        // Pull to refresh asks the server for messages older than the first loaded one, using
        // index 0's message Id as the cursor. If nothing is loaded yet, no request is made.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isReachedFirstMessage) {
                    if (viewModel != null && viewModel.sessionMessagesWithFromInfo != null && viewModel.sessionMessagesWithFromInfo.size() > 0) {
                        DPWSApi.getInstance(MyChatSessionViewController.this.getApplicationContext()).getChatSessionMessages(participant.Id, viewModel.sessionMessagesWithFromInfo.get(0).message.Id);
                    }
                }
                else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });


    }


    /**
     * Deletes the conversation on the server and drops it from the chats list view model. The
     * on-screen rows are cleared separately, when chatSessionDeleted arrives.
     */
    private void deleteChatSession() {
        DPWSApi.getInstance(this.getApplicationContext()).deleteChats(participant.Id);
        Statics.MyChatsViewModel.removeChatSession(participant.Id);
    }

    /**
     * Marks the last message in the list, the newest, as read on the server and locally. The list
     * must be non-empty, which is the only case in which onBackPressed calls this.
     */
    private void setChatSessionAsRead() {

        DPMyChatSessionViewModel.ChatMessageWithFromInfo chatMessage = viewModel.sessionMessagesWithFromInfo.get(viewModel.sessionMessagesWithFromInfo.size() - 1);
        DPWSApi.getInstance(this).setLastReadChatMessageId(participant.Id, chatMessage.message.Id);

        Statics.MyChatsViewModel.setChatSessionAsRead(participant.Id);
    }

    /**
     * Colours the block button's parent rather than the button itself: soft red while blocked, the
     * header colour otherwise.
     */
    private void setBlockImage() {
        if (amIBlocked) {
            ((ViewGroup) blockButton.getParent()).setBackgroundColor(getResources().getColor(R.color.soft_red));
        } else {
            ((ViewGroup) blockButton.getParent()).setBackgroundColor(getResources().getColor(R.color.invitations_header));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Create Menu for the ListView ONLY!
        if ((v.getId() == R.id.listView1)) {
            menu.add(0, 0, 0, getString(R.string.copy_to_clipboard));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The long-pressed row position indexes straight into the adapter. The message Body is put
        // on the clipboard as plain text labelled "Clip".
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        DPMyChatSessionViewModel.ChatMessageWithFromInfo cm = (DPMyChatSessionViewModel.ChatMessageWithFromInfo) adapter.getItem(info.position);
        String copyText = cm.message.Body;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Clip", copyText);
        clipboard.setPrimaryClip(clip);
        return true;
    }

    private void setHeader() {

        ImageView ppImageView = (ImageView) findViewById(R.id.imageView1);
        ImageView activeImageView = (ImageView) findViewById(R.id.imageView2);
        TextView TVName = (TextView) findViewById(R.id.textView10);
        deleteButton = (ImageButton) findViewById(R.id.button1);
        blockButton = (ImageButton) findViewById(R.id.purchaseBtn);

        String avatarUrl = participant.AvatarUrl;

        // The rounded avatar is loaded at size 60 only for a non-empty URL; otherwise the image
        // view keeps its layout default.
        if (avatarUrl != null && avatarUrl.length() > 0) {
            Statics.LoadRoundedAvatarImage(participant.AvatarUrl, 60, ppImageView, participant.Id);
        }

        ppImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyChatSessionViewController.this, CommunityProfileViewController.class);
                i.putExtra("PLAYER", participant);
                startActivity(i);
            }
        });

        // The online indicator is visible by default and hidden only for offline participants.
        if (!participant.IsOnline) {
            activeImageView.setVisibility(View.GONE);
        }


        TVName.setText(participant.Name);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The event is sent when the popup opens, before the user confirms or cancels.
                sendEvent(R.string.event_chat_history_cleaned_from_chat_screen);
                Message m = new Message();
                m.Type = 3;
                m.Text = getString(R.string.alert_desc_delete_chat_session);
                m.Header = getString(R.string.alert_header_delete_chat_session);
                m.Button1Text = getString(R.string.alert_button_delete_chat_session);

                // The popup buttons report their choice through the view tag. "1" confirms; any
                // other tag just closes the pane.
                MessageUtility.getInstance().ShowPopupMessage(m, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();

                        if (tag.equals("1")) // Delete
                        {
                            deleteChatSession();
                        }

                        MessageUtility.getInstance().ClosePopupMessagePane();
                    }
                });
            }
        });

        // Applies the initial colour from amIBlocked computed in onCreate; later changes come from
        // the userBlocked and userUnblocked callbacks.
        setBlockImage();

        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same block event is sent whether this click offers blocking or unblocking.
                sendEvent(R.string.event_user_blocked_from_chat_screen);
                // The flag decides which confirmation to offer. It is not changed here; it flips
                // only when the matching callback arrives after the server request.
                if (amIBlocked) {
                    Message m = new Message();
                    m.Type = 3;
                    m.Text = getString(R.string.alert_desc_unblock_user, participant.Name);
                    m.Header = getString(R.string.alert_header_unblock_user);
                    m.Button1Text = getString(R.string.alert_button_unblock_user);

                    MessageUtility.getInstance().ShowPopupMessage(m, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();

                            // Only the confirm tag sends the unblock request; closing the popup
                            // happens either way.
                            if (tag.equals("1")) {
                                DPWSApi.getInstance(MyChatSessionViewController.this.getApplicationContext()).unblockUser(participant.Id);
                            }

                            MessageUtility.getInstance().ClosePopupMessagePane();
                        }
                    });
                } else {
                    Message m = new Message();
                    m.Type = 3;
                    m.Text = getString(R.string.alert_desc_block_user, participant.Name);
                    m.Header = getString(R.string.alert_header_block_user);
                    m.Button1Text = getString(R.string.alert_button_block_user);

                    MessageUtility.getInstance().ShowPopupMessage(m, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String tag = (String) v.getTag();

                            // Only the confirm tag sends the block request; closing the popup
                            // happens either way.
                            if (tag.equals("1")) {
                                DPWSApi.getInstance(MyChatSessionViewController.this.getApplicationContext()).blockUser(participant.Id);
                            }

                            MessageUtility.getInstance().ClosePopupMessagePane();
                        }
                    });
                }
            }
        });
    }

    private void setBottom() {
        buttonSend = (ImageButton) findViewById(R.id.logoutBtn);
        TVMessage = (EditText) findViewById(R.id.editText);

        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendMessage();
            }
        });
    }

    /**
     * An empty box sends nothing, but whitespace-only text is sent as is. The current time in
     * milliseconds travels with the body. The box is cleared only if the request call returns
     * without throwing; on an exception the stack trace is printed and the text stays.
     */
    private void sendMessage() {
        try {
            String body = TVMessage.getText().toString();

            if (body.isEmpty()) {
                return;
            }

            sendEvent(R.string.event_chat_message_sent);
            long time = System.currentTimeMillis();

            DPWSApi.getInstance(this.getApplicationContext()).sendChatMessage(participant.Id, body, time);

            this.TVMessage.setText("");
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void initAdapter() {
        // Builds rows for the two view types: 0 inflates row_chat_right and 1 inflates
        // row_chat_left. A ChatDialog holder is stored in the view tag so a passed-in view can be
        // rebound without another lookup.
        adapter = new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View v, ViewGroup parent) {
                View view = v;

                int type = adapter.getItemViewType(position);

                Object item = adapter.getItem(position);

                // Inflation happens only when no view is passed in; for a type other than 0 or 1,
                // view stays null.
                if (view == null) {
                    switch (type) {
                        case 0:
                            view = MyChatSessionViewController.this.getLayoutInflater().inflate(R.layout.row_chat_right, null);
                            view.setTag(new MyChatsHolder.ChatDialog(view));
                            break;
                        case 1:
                            view = MyChatSessionViewController.this.getLayoutInflater().inflate(R.layout.row_chat_left, null);
                            view.setTag(new MyChatsHolder.ChatDialog(view));
                            break;
                    }
                }

                // Binding is a separate step so both new and passed-in views receive the item's
                // data through their holder.
                switch (type) {
                    case 0:
                    case 1:
                        MyChatsHolder.ChatDialog h = (MyChatsHolder.ChatDialog) view.getTag();
                        h.setData(getResources(), (DPMyChatSessionViewModel.ChatMessageWithFromInfo) item);
                        break;
                }

                return view;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The view model is released before the activity's own teardown; it is null when onCreate
        // returned early.
        if (viewModel != null) {
            viewModel.Destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Read marking runs after the default back handling, and only when messages are loaded,
        // because setChatSessionAsRead reads the last element of the list.
        super.onBackPressed();

        if (viewModel != null && viewModel.sessionMessagesWithFromInfo != null && viewModel.sessionMessagesWithFromInfo.size() > 0) {
            Statics.log("CHAT", "Message set unread");
            setChatSessionAsRead();
        }
    }
}
