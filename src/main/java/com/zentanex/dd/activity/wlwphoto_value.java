/*
 * Parcelable value for one image in a selectable grid, holding an id, a checked flag, a thumbnail
 * source and a full source. getValueForGridView builds a list of these values from the grid's
 * attached child views by reading each one's check box and its tags.
 */
package com.zentanex.dd.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.CheckBox;
import android.widget.GridView;

import com.zentanex.dd.R;

import java.util.ArrayList;

public class wlwphoto_value implements Parcelable{
	// checkBox的numid、选中状态、imgUrl
	private Long imgid;
	private Boolean checked;
	private String imgsrc;
	private String fullsrc;
	
	public wlwphoto_value() {
	}
	
	public  wlwphoto_value(Long _imgid, Boolean _checked, String _imgsrc,String _fullsrc){
		this.imgid= _imgid;
		this.checked=_checked;
		this.imgsrc= _imgsrc;
		this.fullsrc= _fullsrc;
	}

	public Long getimgid() {
		return imgid;
	}

	public void setimgid(Long id) {
		this.imgid = id;
	}

	public Boolean getchecked() {
		return checked;
	}

	public void setchecked(Boolean _bl) {
		this.checked = _bl;
	}
	public String getimgsrc(){
		return imgsrc;
	}
	public void setimgsrc(String _imgsrc) {
		
		this.imgsrc = _imgsrc;
	}
	
	public String getfullsrc(){
		return fullsrc;
	}
	public void setfullsrc(String _fullsrc) {
		
		this.fullsrc = _fullsrc;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel: long, int, string, string. imgid and
		// checked are unboxed here, so both must be non-null; checked is written as 1 or 0.
		dest.writeLong(imgid);
		dest.writeInt(checked?1:0);
		dest.writeString(imgsrc);
		dest.writeString(fullsrc);
	}
	public static final Parcelable.Creator<wlwphoto_value> CREATOR = new Parcelable.Creator<wlwphoto_value>() {

		@Override
		public wlwphoto_value createFromParcel(Parcel source) {
			wlwphoto_value tv = new wlwphoto_value();
			tv.imgid = source.readLong();
			// Any value other than 1 reads back as false.
			tv.checked = source.readInt() == 1;
			tv.imgsrc = source.readString();
			tv.fullsrc = source.readString();
			return tv;
		}

		@Override
		public wlwphoto_value[] newArray(int size) {
			return new wlwphoto_value[size];
		}

	};
	public static ArrayList<wlwphoto_value> getValueForGridView(GridView gv) {
		// getChildCount counts only the child views currently attached to the grid, so the list
		// covers those rows rather than every adapter item.
		int cc = gv.getChildCount();
		ArrayList<wlwphoto_value> values = new ArrayList<wlwphoto_value>();
		for (int i = 0; i < cc; i++) {
			CheckBox tmpBox=(CheckBox)gv.getChildAt(i).findViewById(R.id.selbtn);
			// tag_1 must hold a Long and tag_2 a non-null value; fullsrc is left empty.
			values.add(new wlwphoto_value((Long)tmpBox.getTag(R.id.tag_1), tmpBox.isChecked(),tmpBox.getTag(R.id.tag_2).toString(),""));
		}
		return values;
	}
}
