/*
 * Backs a list of saved accounts, showing each account name with a delete icon that removes the
 * entry through GDsdk.deleteData and from the list the adapter was given, then redraws the list.
 */
package lorvaria.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.ResourceUtils;
import lorvaria.sdk.manager.GDsdk;

import java.util.List;

/**
 * 历史帐号 适配器
 */

public class AccountAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so deleting a row also removes it from the caller's list.
	 */
	private List<InfoBean> list;

	public AccountAdapter(Context context, List<InfoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Guards only a null or empty list; position must still be within range.
		return list != null && list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, ResourceUtils.getLayoutId(context, "lorvaria_sdk_account_item"), null);
			viewHolder = new ViewHolder();
			viewHolder.text = convertView.findViewById(ResourceUtils.getId(context, "account_text"));
			viewHolder.deleteImage = convertView.findViewById(ResourceUtils.getId(context, "account_delete"));
			viewHolder.accountlayout = convertView.findViewById(ResourceUtils.getId(context, "accountlayout"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final InfoBean bean = (InfoBean) getItem(position);
		viewHolder.text.setText(bean.getAccount());
		// Set on every bind, so a recycled row always deletes the account it currently shows. If
		// deleteData throws, the catch swallows it and the row stays in the list.
		viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					GDsdk.deleteData(bean.getAccount());
					list.remove(bean);
					notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		ImageView deleteImage;
		View accountlayout;
	}
}
