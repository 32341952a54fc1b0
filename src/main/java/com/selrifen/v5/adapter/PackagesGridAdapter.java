/*
 * Fills a grid with package icons from a PackagesModel list, loading each icon through Picasso.
 * The pay drawable serves as the placeholder, and also as the image when a package has no icon
 * URL.
 */
package com.selrifen.v5.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrifen.v5.R;
import com.squareup.picasso.Picasso;
import com.selrifen.v5.model.PackagesModel;

import java.util.List;

public class PackagesGridAdapter extends BaseAdapter
{
	Context context;
	private List<PackagesModel> packagesList;
	private LayoutInflater inflater = null;
	Picasso picasso;

	public PackagesGridAdapter(Context context, List<PackagesModel> packages, Picasso picasso)
	{
		this.packagesList = packages;
		this.context = context;
		this.picasso = picasso;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return packagesList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// This returns the position itself, boxed, not the PackagesModel at that position.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public class Holder
	{
		ImageView icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Every call inflates a new row and a new Holder, so the convertView passed in is replaced
		// rather than reused.
		Holder holder = new Holder();
		convertView = inflater.inflate(R.layout.package_item, null);

		holder.icon = convertView.findViewById(R.id.icon);

		// TextUtils.isEmpty is true for both null and an empty string, and both fall through to
		// the pay drawable.
		if(!TextUtils.isEmpty(packagesList.get(position).getIcon()))
		{
			Picasso.with(context).load(packagesList.get(position).getIcon()).placeholder(R.drawable.pay).into(holder.icon);
		}
		else
		{
			Picasso.with(context).load(R.drawable.pay).placeholder(R.drawable.pay).into(holder.icon);
		}

		return convertView;
	}
}
