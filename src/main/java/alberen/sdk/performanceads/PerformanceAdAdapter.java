/*
 * Displays the creatives of a PerformanceAd as RecyclerView rows. The row layout is chosen from
 * the sub type, and each row shows either one full-width image (sub type "banner") or an app card
 * with title, subtitle, rating and icon. Images load asynchronously as Volley ImageRequests on the
 * SVGVolly singleton queue, and each outcome goes to the listener's imageLoadStatus. A tap on a
 * row or its install button looks up the creative at the holder's current position and passes its
 * target URL to clickOnItem. Binding, counting and clicks all read the same banner list, which
 * setPerformanceAd replaces before refreshing the rows.
 */
package alberen.sdk.performanceads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.alberen.svgmedia.R;

import alberen.sdk.AlberenConstants;

public class PerformanceAdAdapter extends RecyclerView.Adapter<PerformanceAdAdapter.PerformanceAdViewHolder>{

    /**
     * Source of every row; it may be null, in which case getItemCount reports zero rows.
     */
    PerformanceAd performanceAd;
    ItemClickListner mItemClickListner;
    String mType = "mid";
    /**
     * Overwritten by the constructor; this value selects the layout, which views are bound and
     * which ImageView receives a fetched bitmap.
     */
    String mSubType = "ad_wall";
    Context mContext;

    public interface ItemClickListner {
        void clickOnItem(String url);
        void imageLoadStatus(boolean status);
    }

    public PerformanceAdAdapter(String type, String subType, PerformanceAd performanceAd, ItemClickListner itemClickListner) {
        mType = type;
        mSubType = subType;
        this.performanceAd = performanceAd;
        mItemClickListner = itemClickListner;
        // The application context comes from AlberenConstants, not from the parent view, and every
        // view holder constructor dereferences it, so it must be set before rows are created.
        mContext = AlberenConstants.appContext;
    }

    @Override
    public PerformanceAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Boolean shouldAttachtoParentImmediately = false;
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = layoutInflater.inflate(layoutResource(), parent, shouldAttachtoParentImmediately);
        PerformanceAdViewHolder viewHolder = new PerformanceAdViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PerformanceAdViewHolder holder, int position) {
        PerformanceCreative creative = performanceAd.getBannerList().get(position);
        if (creative != null) {
            // The position is stored as the tag so the image callback can tell whether this holder
            // was rebound before its bitmap arrived.
            holder.itemView.setTag(position);
            if (mSubType.equals("banner")) {
                holder.fullImageView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden card's space in the layout.
                holder.innerRelativeLayout.setVisibility(View.INVISIBLE);
                updateImage(holder, creative.getImageAttributes().getDirectImageUrl());
            }
            else {
                holder.fullImageView.setVisibility(View.INVISIBLE);
                holder.innerRelativeLayout.setVisibility(View.VISIBLE);
                holder.titleTextView.setText(creative.getAdWallAppAttributes().getTitle());
                holder.subtitleTextView.setText(creative.getAdWallAppAttributes().getSubTitle());
                holder.ratingBar.setRating(new Float(creative.getAdWallAppAttributes().getRating()));
                updateImage(holder, creative.getImageAttributes().getDirectImageUrl());
            }
        }
    }

    @Override
    public int getItemCount() {
        return performanceAd != null ? performanceAd.getBannerList().size() : 0;
    }

    public void setPerformanceAd(PerformanceAd performanceAd) {
        this.performanceAd = performanceAd;
        notifyDataSetChanged();
    }

    /**
     * Maps sub type to layout: "carousel" gets the carousel cell, "native_50" and "banner" get the
     * fifty cell, and anything else, including null, "ad_wall", "native_80" and "full_image", gets
     * the eighty cell.
     */
    private int layoutResource() {
        int resource = R.layout.cell_performance_eighty;
        if (mSubType != null) {
            if (mSubType.equals("carousel")) {
                resource = R.layout.cell_performance_carousel;
            }
            else if (mSubType.equals("native_50") || mSubType.equals("banner")) {
                resource = R.layout.cell_performance_fifty;
            }
        }
        return resource;
    }

    private void updateImage(final PerformanceAdViewHolder holder, String imageUrl) {
        // The tag is captured when the request is made. If the holder moves from position 3 to 7
        // before the response, the tags differ and the bitmap is dropped, yet
        // imageLoadStatus(true) is still reported.
        final Object tag = holder.itemView.getTag();
        // A max width and height of 0 tell Volley to decode the image without downscaling it.
        ImageRequest request = new ImageRequest(imageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        ImageView imageView = mSubType.equals("banner") ? holder.fullImageView : holder.appImageView;
                        if (tag.equals(holder.itemView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                        mItemClickListner.imageLoadStatus(true);
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the view keeps whatever image it already showed.
                        mItemClickListner.imageLoadStatus(false);
                    }
                });
        // Access the RequestQueue through the singleton class.
        SVGVolly.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Looks up each child view once; the install button and rating bar are dereferenced here, so
     * every layout returned by layoutResource must contain those ids.
     */
    public class PerformanceAdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView fullImageView;
        RelativeLayout innerRelativeLayout;
        ImageView appImageView;
        TextView titleTextView;
        TextView subtitleTextView;
        Button installButton;
        RatingBar ratingBar;

        public PerformanceAdViewHolder(View itemView) {
            super(itemView);
            fullImageView = (ImageView) itemView.findViewById(R.id.iv_full_cell);

            innerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_inner_root);

            appImageView = (ImageView) itemView.findViewById(R.id.iv_app);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_title);
            subtitleTextView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            installButton = (Button) itemView.findViewById(R.id.btn_install);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickTask();
                }
            });

            ratingBar.setMax(5);
            LayerDrawable drawable = (LayerDrawable) ratingBar.getProgressDrawable();
            // Tints the third layer of the rating bar's progress drawable orange; the cast and the
            // index assume a LayerDrawable with at least three layers.
            drawable.getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.colorOrange), PorterDuff.Mode.SRC_ATOP);

            itemView.setOnClickListener(this);
            // Initial tag before the first bind; it never equals a real position.
            itemView.setTag(-1);
        }

        @Override
        public void onClick(View view) {
            clickTask();
        }

        /**
         * Handles both row taps and install-button taps. NO_POSITION appears while the adapter is
         * mid-update, and the tap is then ignored; otherwise the creative at the current position
         * supplies the target URL.
         */
        private void clickTask() {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            PerformanceCreative creative = performanceAd.getBannerList().get(position);
            if (creative != null) {
                mItemClickListner.clickOnItem(creative.getTargeturl());
            }
        }
    }
}
