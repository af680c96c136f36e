package content;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivex.drawpath.R$id;

import content.community.CommunityProfileViewController;

import drawpath.DPHelper;
import drawpath.Statics;

/**
 * Header row showing the player's avatar and balance. It reads Statics.MyProfileViewModel, which
 * onCreate requires before the list is built.
 */
public class PurchaseHolder$Header {

    private ImageView img;
    private TextView variant;

    public PurchaseHolder$Header(View convertView) {
        variant = (TextView) convertView.findViewById(R$id.textVariant);
        img = (ImageView) convertView.findViewById(R$id.imageView1);
    }

    public void setData() {
        Statics.LoadNormalAvatarImage(Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl, 40, img, Statics.MyProfileViewModel.mDPPlayerInfo.Id);
        variant.setText(DPHelper.formatNumberWithThousandsSeparator(Statics.MyProfileViewModel.mDPPlayerInfo.Balance));


        // Opens the player's community profile, passing the player info as the "PLAYER" extra. The
        // listener is set again on each bind.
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
