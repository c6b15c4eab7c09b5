/*
 * Binds Partner rows to partner_item views, showing name, age, signature and a photo. Each row
 * also has a button that, in choose mode, adds the partner to or removes it from the app-wide
 * selection maps. partners is the list object the caller passed in, so rows later appended to it
 * appear after notifyDataSetChanged or with a new adapter. Photos load through AsyncImageLoader,
 * and each ImageView is tagged with its URL so the load callback can find the row that still wants
 * that image.
 */
package com.meltalio.partner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltalio.CustomApp;
import com.meltalio.R;
import com.meltalio.asyncloader.AsyncImageLoader;
import com.meltalio.model.Partner;

import java.util.List;

/**
 * 构建一个适配器
 */
public class PartnerAdapter extends BaseAdapter {

	/**
	 * The caller's list object itself, so the adapter sees any rows the caller appends to it.
	 */
	public List<Partner> partners;
	private LayoutInflater inflater;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	private Context context;
	private boolean ischoose = false;
	private String type = "";

	public PartnerAdapter(Activity context, List<Partner> mlist, ListView listView, boolean ischoose, String type) {
		inflater = context.getLayoutInflater();
		this.listView = listView;
		this.context = context;
		asyncImageLoader = new AsyncImageLoader();
		partners = mlist;
		this.ischoose = ischoose;
		this.type = type;
	}

	public int getCount() {
		return (partners != null) ? partners.size() : 0;
	}

	public Object getItem(int position) {
		return partners.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stored on each row view with setTag, so a recycled row skips the findViewById calls for the
	 * text fields and the button.
	 */
	public final class ViewHolder {
		public ImageView img_info;
		public TextView tv_name;
		public TextView tv_age;
		public TextView tv_signature;
		public Button btn_choose;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.partner_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
			holder.btn_choose = (Button) convertView.findViewById(R.id.btn_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 点击教练/球童的选择或者取消
		holder.btn_choose.setTag(position);
		// The button carries its row position because row views are reused. The click handler
		// reads the position back so it acts on the partner currently shown.
		holder.btn_choose.setBackgroundResource(R.drawable.btn_item_online_selector);
		holder.btn_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				// 伙伴选择界面
				if (ischoose && type.equals("0")) { // 教练

					// Toggles the partner in coachMap, keyed by aid: the label becomes "取消" when
					// the partner is selected and "约Ta" when not. The beautyMap branch does the
					// same for type "1". Outside choose mode, or for any other type, only a notice
					// toast is shown.
					if (CustomApp.app.coachMap.containsKey(partners.get(pos).getAid())) {
						CustomApp.app.coachMap.remove(partners.get(pos).getAid());
						((Button) v).setText("约Ta");
					} else {
						CustomApp.app.coachMap.put(partners.get(pos).getAid(), partners.get(pos));
						((Button) v).setText("取消");
					}

				} else if (ischoose && type.equals("1")) { // 球童
					if (CustomApp.app.beautyMap.containsKey(partners.get(pos).getAid())) {
						CustomApp.app.beautyMap.remove(partners.get(pos).getAid());
						((Button) v).setText("约Ta");
					} else {
						CustomApp.app.beautyMap.put(partners.get(pos).getAid(), partners.get(pos));
						((Button) v).setText("取消");
					}

				} else {
					Toast.makeText(context, context.getResources().getString(R.string.partner_btn_notice),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		holder.img_info = (ImageView) convertView.findViewById(R.id.img_info);

		if (partners.get(position) != null) {
			holder.tv_name.setText("姓名：" + partners.get(position).getaNickname());
			holder.tv_age.setText("年龄：" + partners.get(position).getAge() + "岁");
			holder.tv_signature.setText("个性签名：" + partners.get(position).getaIntroduction());

			// In choose mode a partner shows as selected if its aid is in either map, whatever the
			// list type.
			if (ischoose) {
				if (CustomApp.app.coachMap.containsKey(partners.get(position).getAid())
						|| CustomApp.app.beautyMap.containsKey(partners.get(position).getAid())) {
					holder.btn_choose.setText("取消");
				} else {
					holder.btn_choose.setText("约Ta");
				}
			} else {
				holder.btn_choose.setText("约Ta");
			}
			String img = partners.get(position).getApic();

			// An empty photo name, a null one or the text "null" all mean there is no photo.
			if (img != null && !img.equals("") && !img.equals("null")) {
				// 根据url异步获取图片
				img = "http://" + CustomApp.host("203.0.113.10") + ":8080/Image/" + img;
				// imageLoaded looks for this URL tag. If the row has been recycled and retagged, a
				// late callback for the old URL finds no view unless another row still shows that
				// photo.
				holder.img_info.setTag(img);

				Bitmap cachedImage = asyncImageLoader.loadBitmap(this.context, img, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if ((imageViewByTag != null) && (imageDrawable != null)) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					}
				});
				// 设置缓存图片
				if (cachedImage == null) {
					// A null return means the bitmap is not cached yet and will arrive through the
					// callback, so the placeholder shows in the meantime.
					holder.img_info.setImageResource(R.drawable.default_img);
				} else {
					holder.img_info.setImageBitmap(cachedImage);
				}

			} else {
				// A recycled row drops the photo and the URL of the partner it showed before.
				holder.img_info.setTag(null);
				holder.img_info.setImageDrawable(null);
				holder.img_info.setBackgroundResource(R.drawable.default_img);
			}
		}

		return convertView;
	}

}
