/*
 * Renders gift entries in a ListView and opens GiftDetailActivity for one gift, passing its aid
 * and icon as extras. The constructor installs a row click listener on the given ListView, and
 * getView also attaches a listener to each status button, so both paths start the same screen.
 * Each row shows exactly one of four buttons, chosen from the gift's status code. The adapter's
 * context is the Activity passed in, which the casts to Activity rely on.
 */
package lorvaria.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import lorvaria.sdk.activity.GiftDetailActivity;
import lorvaria.sdk.bean.GiftData;
import lorvaria.sdk.common.ResourceUtils;
import lorvaria.sdk.http.NormalLoadPictrue;

import java.util.List;

public class GiftAdapter extends ArrayAdapter<GiftData> {
    /**
     * Kept only to install the row click listener in the constructor.
     */
    private ListView listView;

    public GiftAdapter(Activity activity, List<GiftData> giftDataList, ListView listView) {
        super(activity, 0, giftDataList);
        this.listView = listView;
        // Field initializers run after super() and before this line, so listener is already set
        // here.
        this.listView.setOnItemClickListener(listener);
    }

    private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ArrayAdapter uses the position as the row id, so this only skips rows the ListView
            // reports with id -1.
            if (id != -1) {
                GiftData appGiftData = getItem(position);
                Intent intent = new Intent(getContext(), GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aid", appGiftData.getAid());
                bundle.putString("icon", appGiftData.getIcon());
                intent.putExtras(bundle);
                ((Activity) getContext()).startActivity(intent);
            }
        }
    };

    public View getView(int position, View convertView, ViewGroup parent) {
        GiftData giftData = getItem(position);
        Activity activity = (Activity) getContext();
        ViewHolder holder;
        // A new row builds its holder once and stores it as the tag; recycled rows reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "lorvaria_gift_item"), null);
            holder.titleView = convertView.findViewById(ResourceUtils.getId(getContext(), "game_gift_item_name_tv"));
            holder.shortTitleView = convertView.findViewById(ResourceUtils.getId(getContext(), "game_gift_item_shorttitle"));
            holder.rewardView = convertView.findViewById(ResourceUtils.getId(getContext(), "game_gift_item_reward"));
            holder.iconview = convertView.findViewById(ResourceUtils.getId(getContext(), "icon"));
            holder.btnGrabNumber_linghao = convertView.findViewById(ResourceUtils.getId(getContext(), "game_gift_item_btn"));
            holder.btnGrabNumber_taohao = convertView.findViewById(ResourceUtils.getId(getContext(), "game_gift_item_btn_yellow"));
            holder.btnGrabNumber_guoqi= convertView.findViewById(ResourceUtils.getId(getContext(), "game_gift_item_btn_overtime"));
            holder.btnGrabNumber_wait = convertView.findViewById(ResourceUtils.getId(getContext(), "game_gift_item_btn_wait"));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.titleView.setText(giftData.getDname());
        holder.shortTitleView.setText(giftData.getTitle());
        // getReward must not return null, since trim is called on it.
        holder.rewardView.setText(giftData.getReward().trim());
        // A new NormalLoadPictrue is made on each bind to load the icon URL into the row's
        // ImageView.
        NormalLoadPictrue normalLoadPictrue = new NormalLoadPictrue();
        normalLoadPictrue.getPicture(giftData.getIcon(), holder.iconview);
        // Status picks one button and hides the other three: -2 shows taohao, -3 shows guoqi, 0
        // shows linghao, and any other value, say 1, falls to wait. Every branch sets all four,
        // which recycled rows need because they keep the last item's visibility.
        if(-2 == giftData.getStatus()){
            holder.btnGrabNumber_taohao.setVisibility(View.VISIBLE);
            holder.btnGrabNumber_linghao.setVisibility(View.GONE);
            holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
            holder.btnGrabNumber_wait.setVisibility(View.GONE);

        }else if(-3 == giftData.getStatus()){
            holder.btnGrabNumber_guoqi.setVisibility(View.VISIBLE);
            holder.btnGrabNumber_linghao.setVisibility(View.GONE);
            holder.btnGrabNumber_taohao.setVisibility(View.GONE);
            holder.btnGrabNumber_wait.setVisibility(View.GONE);
        }else if(giftData.getStatus() == 0){
            holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
            holder.btnGrabNumber_linghao.setVisibility(View.VISIBLE);
            holder.btnGrabNumber_taohao.setVisibility(View.GONE);
            holder.btnGrabNumber_wait.setVisibility(View.GONE);
        }else {
            holder.btnGrabNumber_guoqi.setVisibility(View.GONE);
            holder.btnGrabNumber_linghao.setVisibility(View.GONE);
            holder.btnGrabNumber_taohao.setVisibility(View.GONE);
            holder.btnGrabNumber_wait.setVisibility(View.VISIBLE);
        }
        // Listeners are rebuilt on each bind so a recycled row opens the gift it now shows; all
        // four buttons lead to the same detail screen.
        holder.btnGrabNumber_linghao.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
        holder.btnGrabNumber_taohao.setOnClickListener(new ClickListener(giftData.getAid(), giftData.getIcon()));
        holder.btnGrabNumber_guoqi.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
        holder.btnGrabNumber_wait.setOnClickListener(new ClickListener(giftData.getAid(),giftData.getIcon()));
        return convertView;
    }

    /**
     * Captures a gift's aid and icon URL at bind time and opens GiftDetailActivity with them under
     * the same extra keys the row click uses.
     */
    private class ClickListener implements View.OnClickListener {

        private final String aid;

        private final String iconUrl;

        public ClickListener(String aid, String iconUrl) {
            this.aid = aid;
            this.iconUrl = iconUrl;
        }

        public void onClick(View v) {
            Intent intent = new Intent(getContext(), GiftDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("aid", aid);
            bundle.putString("icon", iconUrl);
            intent.putExtras(bundle);
            ((Activity) getContext()).startActivity(intent);
        }
    }

    private class ViewHolder {
        private TextView titleView;
        TextView shortTitleView;
        TextView rewardView;
        ImageView iconview;
        Button btnGrabNumber_linghao;
        Button btnGrabNumber_taohao;
        Button btnGrabNumber_guoqi;
        Button btnGrabNumber_wait;
    }
}
