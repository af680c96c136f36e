/*
 * Fills the rows of a shop list through three holder types, each looking up its views once in the
 * row view it is given. Header shows the signed-in player's avatar and balance from
 * Statics.MyProfileViewModel, and a tap on the avatar opens that player's community profile.
 * Buttons only exposes two layouts so the caller can attach listeners. BuyCoin binds one product
 * row from a PurchaseItem and the shop-wide DPProductsExtras, and each branch sets or resets what
 * it touches so a recycled row can be bound again.
 */
package content;

import DataModel.DPAdFreeItem;
import DataModel.DPProductsExtras;
import DataModel.PurchaseItem;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivex.drawpath.R;

import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.Statics;

/**
 * Row holders of the shop screen.
 */
public class PurchaseHolder {

public static class Header {

    private ImageView img;
    private TextView variant;

    public Header(View convertView) {
        variant = (TextView) convertView.findViewById(R.id.textVariant);
        img = (ImageView) convertView.findViewById(R.id.imageView1);
    }

    public void setData() {
        // Both the avatar and the balance are read from the shared profile view model, so
        // mDPPlayerInfo must be set before setData runs.
        Statics.LoadNormalAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 40, img, Statics.MyProfileViewModel.mDPPlayerInfo.Id);
        variant.setText(DPHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Balance));


        // A new listener replaces the old one on each call; it passes the same player info under
        // the "PLAYER" extra.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextActivity = new Intent(view.getContext(), CommunityProfileViewController.class);
                nextActivity.putExtra("PLAYER", Statics.MyProfileViewModel.mDPPlayerInfo);
                view.getContext().startActivity(nextActivity);

            }
        });
    }
}

public static class Buttons {
    public LinearLayout FreeCoinsBtn;
    public LinearLayout InviteBtn;

    public Buttons(View convertView) {
        FreeCoinsBtn = (LinearLayout) convertView.findViewById(R.id.freeCoins);
        InviteBtn = (LinearLayout) convertView.findViewById(R.id.inviteBtn);

    }
}

public static class BuyCoin {
    public TextView textView1;
    public TextView textView2;
    public TextView textView3;
    public Button button1;

    public TextView label;
    public ImageView imageBadge;
    public ImageView imageIcon;
    /**
     * Captured from textView1 at construction, so a coin row can restore the original color after
     * the same row was tinted for a spin or subscription product.
     */
    private ColorStateList defaultTextColor;

    public BuyCoin(View convertView) {
        textView1 = (TextView) convertView.findViewById(R.id.textView1);
        textView2 = (TextView) convertView.findViewById(R.id.textView2);
        textView3 = (TextView) convertView.findViewById(R.id.textView3);
        label = (TextView) convertView.findViewById(R.id.label);
        button1 = (Button) convertView.findViewById(R.id.button1);
        imageBadge = (ImageView) convertView.findViewById(R.id.badge);
        imageIcon = (ImageView) convertView.findViewById(R.id.iconImg);
        // 316 degrees is the same as tilting the badge label 44 degrees counter-clockwise.
        label.setRotation(316);
        defaultTextColor = textView1.getTextColors();
    }

    public void setData(PurchaseItem coin, int position, DPProductsExtras extras) {
        button1.setText(coin.DETAIL.getPrice());

        // Picks one of three layouts. A subscription shows the subscription string in spin color
        // with textView2 hidden. A product with coins shows the coin count in the default color
        // and the spins in textView2; for Coin 5000 and Spin 3, textView2 reads "3 " plus the spin
        // string. A product without coins shows only the spins, in spin color, in textView1.
        if (coin.CoinItem.IsSubscription) {
            textView1.setText(R.string.subscription);
            textView1.setTextColor(textView2.getResources().getColor(R.color.spin_text_color));

            textView2.setVisibility(View.GONE);
        }
        else {
            if (coin.CoinItem.Coin > 0) {
                textView1.setText(DPHelper.formatNumberWithThousandsSeparator(coin.CoinItem.Coin));
                textView1.setTextColor(defaultTextColor);
                textView2.setText(coin.CoinItem.Spin + " " + textView2.getResources().getString(R.string.spin));

                textView2.setVisibility(View.VISIBLE);
            }
            else {
                textView1.setText(coin.CoinItem.Spin + " " + textView2.getResources().getString(R.string.spin));
                textView1.setTextColor(textView2.getResources().getColor(R.color.spin_text_color));

                textView2.setVisibility(View.GONE);
            }
        }

        textView3.setText(noAdsPromotionTextForProductIdentifier(coin.CoinItem.AdItem, textView3.getResources()));

        // Rows alternate by parity: even positions get the softest and soft grays, odd ones the
        // bold and boldest grays, on the parents of the button and the icon.
        if (position % 2 == 0) {
            ((ViewGroup) button1.getParent()).setBackgroundResource(R.color.shop_softest_gray);
            ((ViewGroup) imageIcon.getParent()).setBackgroundResource(R.color.shop_soft_gray);
        }
        else {
            ((ViewGroup) button1.getParent()).setBackgroundResource(R.color.shop_bold_gray);
            ((ViewGroup) imageIcon.getParent()).setBackgroundResource(R.color.shop_boldest_gray);
        }

        Statics.LoadPurchaseItemImage(extras.ImageBaseUrl, imageIcon, coin.CoinItem.Id);
        // Best value is checked first, so an id that matches both extras gets the best-value
        // label. The final branch hides the badge and clears the label, which a recycled row
        // needs.
        if (coin.CoinItem.Id.equals(extras.BestValuePackageName)){
            imageBadge.setVisibility(View.VISIBLE);
            label.setText(R.string.best_value);
        }
        else if (coin.CoinItem.Id.equals(extras.MostPopularPackageName)){
            imageBadge.setVisibility(View.VISIBLE);
            label.setText(R.string.most_popular);
        }
        else{
            imageBadge.setVisibility(View.GONE);
            label.setText("");
        }
    }

    /**
     * Maps the ad-free item to a promotion line: "i" means forever, "m" months, "w" weeks, and any
     * other type gives an empty string. For example, type "w" with value 2 picks the week plural
     * for quantity 2 and formats 2 into it.
     */
    public String noAdsPromotionTextForProductIdentifier(DPAdFreeItem _ad, Resources res) {

        if (_ad.Type.equals("i")) {
            return res.getString(R.string.purchase_noads_forever);
        }

        if (_ad.Type.equals("m")) {
            // A month count of 1 fetches the plural without a format argument. Other counts are
            // also passed as the format argument.
            if (_ad.Value == 1) {
                return res.getQuantityString(R.plurals.purchase_noads_for_month, _ad.Value);
            }
            return res.getQuantityString(R.plurals.purchase_noads_for_month, _ad.Value, _ad.Value);
        }

        if (_ad.Type.equals("w")) {
            return res.getQuantityString(R.plurals.purchase_noads_for_week, _ad.Value, _ad.Value);
        }

        return "";
    }
}
}
