/*
 * Shows the mails stored through Dao as rows of subject and save date, and opens MailToFriends
 * with the chosen mail when a row is tapped or Modify is picked from its long-press menu. onResume
 * reloads the list from the database and builds a new adapter every time, so changes made in the
 * mail screen show on return. The context menu records the pressed row in selectPosition, which
 * onContextItemSelected then uses to delete that mail from the database and from the in-memory
 * list together.
 */
package com.zentezo.ui.search;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.bean.Mail;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.ui.basic.BasicUI;
import com.brivovo.main.R;

import java.util.List;

/**
 * List of the saved mails
 * 
 */
public class SavedMailList extends BasicUI {

	private Dao dao;

	private ListView mailListView;
	private Button backBtn;

	private List<Mail> mailList;
	private MailAdapter adapter;

	/**
	 * Item ids for the context menu; onContextItemSelected switches on them, so they must stay
	 * distinct.
	 */
	private static final int DELETE = Menu.FIRST;
	private static final int MODIFY = Menu.FIRST + 1;
	private static final int CANCEL = Menu.FIRST + 2;

	/**
	 * Row index of the last long-pressed item, set in onCreateContextMenu and read when a menu
	 * choice arrives.
	 */
	private int selectPosition;

	private ImageView title_image = null;
	private TextView txt_title = null, txt_mailsubject = null,
			txt_savedate = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.saved_mail_list);
		initViews();
		setListener();
	}

	/**
	 * The back key is ignored.
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onResume() {
		// The list is loaded here rather than in onCreate, so a mail changed elsewhere appears
		// when this screen returns to the front.
		initData();
		super.onResume();
	}

	static class ViewHolder {
		TextView subject;
		TextView saveTime;
	}

	@Override
	public void initViews() {
		mailListView = (ListView) findViewById(R.id.saved_mail_list);
		backBtn = (Button) this.findViewById(R.id.back_btn);
		title_image = (ImageView) this.findViewById(R.id.result_image);
		txt_title = (TextView) this.findViewById(R.id.txt_title);
		txt_mailsubject = (TextView) this.findViewById(R.id.txt_mailsubject);
		txt_savedate = (TextView) this.findViewById(R.id.txt_savedate);

		// Theme images and colours apply only when the global setting and its image array are
		// loaded; otherwise the layout's own look stays.
		if (Constants.g_setting != null
				&& Constants.g_setting.arrayImages != null) {
			backBtn.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[55]));
			backBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
			txt_title.setTextColor(Constants.g_setting.nHeaderTextColor);
			txt_mailsubject.setTextColor(Constants.g_setting.nTextPageColor);
			txt_savedate.setTextColor(Constants.g_setting.nTextPageColor);
			title_image.setBackgroundDrawable(new BitmapDrawable(
					Constants.g_setting.arrayImages[44]));
		}
	}

	@Override
	public void setListener() {
		mailListView.setOnItemClickListener(new OnItemClickListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(
			 * android.widget.AdapterView, android.view.View,
			 * int, long)
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toModifyActivty(position);
			}
		});

		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SavedMailList.this.finish();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreateContextMenu(android.view.ContextMenu,
	 * android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		AdapterContextMenuInfo info;
		try {

			// Long-presses that do not come from an adapter view carry another info type; the cast
			// then fails and no menu items are added.
			info = (AdapterContextMenuInfo) menuInfo;

		} catch (ClassCastException e) {
			return;
		}

		selectPosition = info.position;

		// The third argument sets display order, so Modify, Delete and Cancel appear in that order
		// whatever their ids.
		menu.add(0, MODIFY, 0, "Modify");
		menu.add(0, DELETE, 2, "Delete");
		menu.add(0, CANCEL, 4, "Cancel");

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case DELETE:
			dao.open();
			// The row leaves the list only when the database delete reports success, keeping list
			// and table in step; on failure both stay unchanged.
			if (dao.deleteSavedMailById(mailList.get(selectPosition).get_ID())) {
				mailList.remove(selectPosition);
				Toast.makeText(this, "Delete success!", Toast.LENGTH_LONG)
						.show();
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "Opration error!", Toast.LENGTH_LONG)
						.show();
			}
			dao.close();
			break;
		case MODIFY:
			toModifyActivty(selectPosition);
			break;
		// Cancel lands here and does nothing beyond closing the menu.
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void toModifyActivty(int pos) {
		Intent intent = new Intent(SavedMailList.this, MailToFriends.class);
		// The whole Mail entity goes as an extra, and the start type tells MailToFriends that the
		// mail came from this saved list.
		intent.putExtra(Constants.EXTRA_ENTITY_MAIL, mailList.get(pos));
		intent.putExtra("startEmailType",
				Constants.START_EMAIL_TYPE_SAVED_MAILLSIT);
		startActivity(intent);
	}

	/**
	 * Used by adapter to fill the list view
	 * 
	 */
	private class MailAdapter extends BaseAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		public MailAdapter() {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return mailList.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled row views already carry their ViewHolder as a tag, so view lookups by id
			// happen only when a row is first inflated.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.saved_mail_list_items,
						null);

				holder = new ViewHolder();

				holder.subject = (TextView) convertView
						.findViewById(R.id.mail_subject_txt);
				holder.saveTime = (TextView) convertView
						.findViewById(R.id.mail_saved_time_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// set default subject if it is null.
			String subjectStr = mailList.get(position).getSUBJECT();
			// Empty or null subjects show as "No subject"; the save date is shown as stored.
			if ("".equals(subjectStr) || subjectStr == null) {
				subjectStr = "No subject";
			}
			holder.subject.setText(subjectStr);

			holder.saveTime.setText(mailList.get(position).getSAVE_DATE());

			return convertView;
		}
	}

	@Override
	public void initData() {
		dao = new Dao(SavedMailList.this);
		dao.open();
		mailList = dao.getEmails();
		dao.close();
		// A new adapter and a context menu registration are made on every resume, each reading the
		// freshly loaded mailList.
		adapter = new MailAdapter();
		mailListView.setAdapter(adapter);
		registerForContextMenu(mailListView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// dao is created in initData during onResume, which always runs before onPause, so it is
		// never null here.
		dao.close();
	}

}
