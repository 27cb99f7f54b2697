/*
 * Builds one favourites row by inflating result_list_content into a horizontal LinearLayout and
 * tagging its edit and delete icons "edit" and "delete" so Favourity's ViewCache can find them.
 * The delete icon starts hidden, and tapping the edit icon toggles it and swaps the edit image
 * between its up and down states.
 */
package com.zentezo.ui.favourity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivovo.main.R;

public class MyLayout extends LinearLayout {
	public MyLayout(Context context) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		View resultContent = inflater.inflate(R.layout.result_list_content, null);
		editImage = (ImageView) resultContent.findViewById(R.id.result_list_edit_image);
		deleteImage = (ImageView) resultContent.findViewById(R.id.result_list_delete_image);
		editImage.setTag("edit");
		deleteImage.setTag("delete");
		editImage.setImageResource(R.drawable.do_eidt_up);
		deleteImage.setImageResource(R.drawable.delelte_selector);
		deleteImage.setVisibility(View.GONE);
		this.addView(resultContent);
		
		editImage.setOnClickListener(new OnClickListener() {
	
			public void onClick(View v) {
				
				// Each row toggles on its own; the delete click itself is handled by the listener
				// Favourity sets in getView.
				if(deleteImage.getVisibility() == View.VISIBLE) {
					deleteImage.setVisibility(View.GONE);
					editImage.setImageResource(R.drawable.do_eidt_up);
				}else {
					deleteImage.setVisibility(View.VISIBLE);
					editImage.setImageResource(R.drawable.do_edit_down);
				}
			}
		});
	}
	public static boolean visible = false;
	private ImageView editImage = null;
	private ImageView deleteImage = null;

}
