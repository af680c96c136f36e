/*
 * Lets the user choose which players receive a gift batch named by the BATCH extra. onCreate
 * subscribes to the receivers and error notifications and then asks the socket API for the batch's
 * receivers. When the receivers arrive, update posts to the handler, and fillAdapter builds the
 * screen, preselects every receiver except the current player and shows the total of their coins.
 * Tapping a row toggles its selection and keeps totalGainedAmount and selectedRecievers in step.
 * Either button sends the gift with the selected ids, an empty list when declined, and closes the
 * screen; an error notification or a null reply also closes it.
 */
package content.gift;

import Api.DPWSApi;

import DataModel.DPGiftRecievers;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import drawpath.DPHelper;
import drawpath.GameAnalyticsManager;
import drawpath.Layout;
import drawpath.ListBaseAdapter;
import drawpath.ListBaseAdapterListener;
import drawpath.Statics;

import java.util.ArrayList;

import observer.DPSubscription;

public class SendGiftViewController extends Layout {
    private ArrayList recieversList;
    private ListBaseAdapter adapter;
    private ListView listView;
    /**
     * Sum of Coins over the selected receivers; it changes only through selectReciever and
     * removeReciever, which also keep the id list in step.
     */
    private long totalGainedAmount=0;
    private Button rejectButton,acceptButton;
    private TextView gainedAmountTextView;
    private String batchId;
    /**
     * Ids of the selected receivers, passed to sendGift.
     */
    private ArrayList selectedRecievers=new ArrayList();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        batchId=getIntent().getStringExtra("BATCH");
        // No layout is set here. setContent() runs only once the receivers notification arrives.
        // The observers come first: the reply arrives on the network thread.
        DPSubscription.getInstance().addObserver("DPGiftRecieversNotification",this);
        DPSubscription.getInstance().addObserver("DPGiftError",this);
        // The reply arrives through the notifications subscribed above, not as a return value.
        DPWSApi.getInstance(this).getGiftReciever(batchId);
        GameAnalyticsManager.TrackDesignEventForCategory("Gifting","Coins","start");
    }
    private void setContent() {
        setContentView(R.layout.layout_send_gift);
        gainedAmountTextView = (TextView) findViewById(R.id.textCoinGained);
        rejectButton = (Button) findViewById(R.id.noThanksBtn);
        acceptButton = (Button) findViewById(R.id.sendBtn);
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining empties the selection, so sendGift still runs, but with no receivers.
                if(view==rejectButton){
                    selectedRecievers.clear();
                    sendEvent(R.string.event_gift_sent_cancelled);
                    GameAnalyticsManager.TrackDesignEventForCategory("Gifting","Coins","cancel");
                }
                else{
                    // The event carries how many receivers were selected.
                    sendEvent(getString(R.string.event_gift_sent_successfully),selectedRecievers.size());
                    GameAnalyticsManager.TrackDesignEventForCategory("Gifting","Coins","complete");
                }
                DPWSApi.getInstance(SendGiftViewController.this).sendGift(batchId,selectedRecievers);
                finish();
            }
        };
        rejectButton.setOnClickListener(listener);
        acceptButton.setOnClickListener(listener);
        adapter=new ListBaseAdapter(new ListBaseAdapterListener() {
            @Override
            public View onListGetView(int position, View convertView, ViewGroup parent) {
                int type=adapter.getItemViewType(position);
                Object item=adapter.getItem(position);
                // Only type 0 exists here, because fillAdapter adds every receiver with type 0.
                if(convertView==null)
                {
                    switch (type){
                        case 0:
                            convertView = getLayoutInflater().inflate(R.layout.row_gift_recivers, null);
                            convertView.setTag(new ReciverHolder.Item(convertView));
                            break;
                    }
                }
                switch (type){
                    case 0:
                        ReciverHolder.Item tag= (ReciverHolder.Item) convertView.getTag();
                        tag.setData((DPGiftRecievers)item);
                        break;
                }
                return convertView;
            }
        });
        listView=(ListView)findViewById(R.id.listView1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item=adapter.getItem(position);
                if(item instanceof DPGiftRecievers){
                    DPGiftRecievers reciever=(DPGiftRecievers)item;
                    // Toggles the receiver; example: with a total of 150, deselecting a 50-coin
                    // receiver leaves 100 and removes its id.
                    if(!reciever.IsSelected)
                        selectReciever(reciever);
                    else
                        removeReciever(reciever);
                    // Writes the toggled receiver back at its index so the row redraws with its
                    // new IsSelected state.
                    adapter.setItem(position, reciever);
                    gainedAmountTextView.setText(DPHelper.formatNumberWithThousandsSeparator(totalGainedAmount));
                }
            }
        });
    }
    private void fillAdapter(Object response){
        // A null reply closes the screen before any layout is set.
        if(response==null){
            finish();
            return;
        }
        // setContent has to run before the loop, because it creates the adapter, the list view and
        // the text view used below.
        setContent();
        recieversList=(ArrayList)response;

        for (Object reciever:recieversList){
            DPGiftRecievers reciever1=(DPGiftRecievers)reciever;
            // The current player is left out, so their own id is never selected.
            if(reciever1.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id))
               continue;
            // Every other receiver starts selected, so the first total shown is the sum of all
            // their coins.
            selectReciever(reciever1);
            adapter.addItem(reciever1,0);
        }
        gainedAmountTextView.setText(DPHelper.formatNumberWithThousandsSeparator(totalGainedAmount));
        listView.setAdapter(adapter);
        showLoading(false);
    }
    private void selectReciever(DPGiftRecievers reciever){
        reciever.IsSelected=true;
        totalGainedAmount+=reciever.Coins;
        selectedRecievers.add(reciever.Id);
    }
    private void removeReciever(DPGiftRecievers reciever){
        reciever.IsSelected=false;
        totalGainedAmount-=reciever.Coins;
        // Removes the first list entry equal to this id.
        selectedRecievers.remove(reciever.Id);
    }
    @Override
    public void update(final String action, final Object... data) {
        super.update(action,data);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    if(action.equals("DPGiftRecieversNotification")){
                        // data[0] is the receivers list, or null, which makes fillAdapter close
                        // the screen.
                        fillAdapter(data[0]);
                    }
                    else if(action.equals("DPGiftError")){
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
