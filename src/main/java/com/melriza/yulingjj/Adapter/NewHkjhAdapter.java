/*
 * Builds one list row per ListCommonBean. Each bean carries an inner list of name/title/info
 * entries, and getView spreads them onto fixed label and value TextViews by matching the entry
 * name. The row layout is inflated once per recycled view, and its TextView lookups are cached in
 * a holder kept as the view's tag. Every bind first blanks the value views and then walks the
 * inner list, so no value is left over from an earlier row. The constructor keeps the caller's
 * list reference itself, so later edits to that list show once the adapter is notified.
 */
package com.melriza.yulingjj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melriza.yulingjj.Bean.ListCommonBean;
import com.melriza.yulingjj.R;

import java.util.List;

public class NewHkjhAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<ListCommonBean> mList;
	
	public NewHkjhAdapter(Context context, List<ListCommonBean> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
	}
	
	@Override
	public int getCount() {
		// The row count follows the outer list: an empty list gives no rows, and a null list
		// throws here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		HkjhAdapter.ViewHolder viewHolder;
		if(converView == null){
			// The row is inflated with no parent, so the inflater does not apply the root's
			// layout_ attributes from the XML.
			converView = View.inflate(mContext, R.layout.item_hkjh_list, null);
			// The holder type is HkjhAdapter's nested ViewHolder. The fields assigned below must
			// exist on it, and the tag cast in the else branch must use the same type.
			viewHolder = new HkjhAdapter.ViewHolder();
			viewHolder.tt_dqqc = (TextView) converView.findViewById(R.id.tt_dqqc);
			viewHolder.tt_hkrq = (TextView) converView.findViewById(R.id.tt_hkrq);
			viewHolder.tv_hkrq = (TextView) converView.findViewById(R.id.tv_hkrq);
			viewHolder.tt_yll = (TextView) converView.findViewById(R.id.tt_yll);
			viewHolder.tv_yll = (TextView) converView.findViewById(R.id.tv_yll);
			viewHolder.tt_cqje = (TextView) converView.findViewById(R.id.tt_cqje);
			viewHolder.tv_cqje = (TextView) converView.findViewById(R.id.tv_cqje);
			viewHolder.tt_hkje = (TextView) converView.findViewById(R.id.tt_hkje);
			viewHolder.tv_hkje = (TextView) converView.findViewById(R.id.tv_hkje);
			viewHolder.tt_yhbj = (TextView) converView.findViewById(R.id.tt_yhbj);
			viewHolder.tv_yhbj = (TextView) converView.findViewById(R.id.tv_yhbj);
			viewHolder.tt_yhlx = (TextView) converView.findViewById(R.id.tt_yhlx);
			viewHolder.tv_yhlx = (TextView) converView.findViewById(R.id.tv_yhlx);
			viewHolder.tt_whbj = (TextView) converView.findViewById(R.id.tt_whbj);
			viewHolder.tv_whbj = (TextView) converView.findViewById(R.id.tv_whbj);
			viewHolder.tt_whlx = (TextView) converView.findViewById(R.id.tt_whlx);
			viewHolder.tv_whlx = (TextView) converView.findViewById(R.id.tv_whlx);
			viewHolder.tt_whfx = (TextView) converView.findViewById(R.id.tt_whfx);
			viewHolder.tv_whfx = (TextView) converView.findViewById(R.id.tv_whfx);
			viewHolder.tt_whhj = (TextView) converView.findViewById(R.id.tt_whhj);
			viewHolder.tv_whhj = (TextView) converView.findViewById(R.id.tv_whhj);
			viewHolder.tt_scfxjxr = (TextView) converView.findViewById(R.id.tt_scfxjxr);
			viewHolder.tv_scfxjxr = (TextView) converView.findViewById(R.id.tv_scfxjxr);
			viewHolder.tt_bqzt = (TextView) converView.findViewById(R.id.tt_bqzt);
			viewHolder.tv_bqzt = (TextView) converView.findViewById(R.id.tv_bqzt);

			// Keeping the holder as the tag lets a recycled view skip all twenty-five findViewById
			// calls.
			converView.setTag(viewHolder);
		}else{
			viewHolder = (HkjhAdapter.ViewHolder) converView.getTag();
		}
		
		// Entries are matched by name, so their order in the inner list does not matter. Names
		// matching no branch are ignored. If a name appears twice, the later entry wins. A name
		// missing from this row leaves its value blank; its label keeps the text from whatever
		// row last used this view.
		viewHolder.tt_dqqc.setText("");
		// All twelve value views are blanked before the scan. Together with the dqqc label just
		// above, these are the only views reset on each bind.
		viewHolder.tv_hkrq.setText("");
		viewHolder.tv_yll.setText("");
		viewHolder.tv_cqje.setText("");
		viewHolder.tv_hkje.setText("");
		viewHolder.tv_yhbj.setText("");
		viewHolder.tv_yhlx.setText("");
		viewHolder.tv_whbj.setText("");
		viewHolder.tv_whlx.setText("");
		viewHolder.tv_whfx.setText("");
		viewHolder.tv_whhj.setText("");
		viewHolder.tv_scfxjxr.setText("");
		viewHolder.tv_bqzt.setText("");
		// The inner list is fetched again through mList.get(position).getList() on every step. An
		// empty inner list skips the loop and leaves the row with the blanks set above.
		for(int i = 0; i < mList.get(position).getList().size(); i++){
			if("dqqc".equals(mList.get(position).getList().get(i).getName())){
				// dqqc has no value view: its info text goes into the tt_dqqc label, and its title
				// is not shown.
				viewHolder.tt_dqqc.setText(mList.get(position).getList().get(i).getInfo());
			}else if("jhhkrq".equals(mList.get(position).getList().get(i).getName())){
				// Some entry names differ from the view IDs they fill: jhhkrq fills hkrq, dkll
				// fills yll, cqye fills cqje, dqyhbj fills yhbj, and dqyhlx fills yhlx. For
				// example, an inner list holding only {name "dkll", title "T", info "3.25"} sets
				// tt_yll to "T" and tv_yll to "3.25" and leaves every other value blank.
				viewHolder.tt_hkrq.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_hkrq.setText(mList.get(position).getList().get(i).getInfo());
			}else if("dkll".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_yll.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_yll.setText(mList.get(position).getList().get(i).getInfo());
			}else if("cqye".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_cqje.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_cqje.setText(mList.get(position).getList().get(i).getInfo());
			}else if("hkje".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_hkje.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_hkje.setText(mList.get(position).getList().get(i).getInfo());
			}else if("dqyhbj".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_yhbj.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_yhbj.setText(mList.get(position).getList().get(i).getInfo());
			}else if("dqyhlx".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_yhlx.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_yhlx.setText(mList.get(position).getList().get(i).getInfo());
			}else if("whbj".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_whbj.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_whbj.setText(mList.get(position).getList().get(i).getInfo());
			}else if("whlx".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_whlx.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_whlx.setText(mList.get(position).getList().get(i).getInfo());
			}else if("whfx".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_whfx.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_whfx.setText(mList.get(position).getList().get(i).getInfo());
			}else if("whhj".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_whhj.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_whhj.setText(mList.get(position).getList().get(i).getInfo());
			}else if("scfxjxr".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_scfxjxr.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_scfxjxr.setText(mList.get(position).getList().get(i).getInfo());
			}else if("bqzt".equals(mList.get(position).getList().get(i).getName())){
				viewHolder.tt_bqzt.setText(mList.get(position).getList().get(i).getTitle());
				viewHolder.tv_bqzt.setText(mList.get(position).getList().get(i).getInfo());
			}
		}
		// The same view, filled in place, goes back to the list for display and later reuse.
		return converView;
	}
	
	/**
	 * Pairs each tt_ label view with its tv_ value view; tt_dqqc alone has no tv_ partner.
	 */
	static class ViewHolder{
		TextView tt_dqqc;
		TextView tt_hkrq;
		TextView tv_hkrq;
		TextView tt_yll;
		TextView tv_yll;
		TextView tt_cqje;
		TextView tv_cqje;
		TextView tt_hkje;
		TextView tv_hkje;
		TextView tt_yhbj;
		TextView tv_yhbj;
		TextView tt_yhlx;
		TextView tv_yhlx;
		TextView tt_whbj;
		TextView tv_whbj;
		TextView tt_whlx;
		TextView tv_whlx;
		TextView tt_whfx;
		TextView tv_whfx;
		TextView tt_whhj;
		TextView tv_whhj;
		TextView tt_scfxjxr;
		TextView tv_scfxjxr;
		TextView tt_bqzt;
		TextView tv_bqzt;
	}

}
