/*
 * Fills the daily and hourly tables from lists of string maps. Each entry gets a summary row and
 * two hidden detail rows, and tapping the summary shows or hides both detail rows. Rows are built
 * on the background thread but attached with runOnUiThread. The same loops collect raw values per
 * unix time into two TreeMaps. The graph icon at the top of each table passes the matching map to
 * TransferClazz and opens GraphActivity with mode 2 for daily or 1 for hourly. onPostExecute hides
 * the progress dialog.
 */
package hr.synoza.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class WorkerClazz2 extends AsyncTask<String, String, String>{
	
	private Context c;
	private Activity a;
	/**
	 * Created on the first daily entry, so it stays null for a null or empty list, and the graph
	 * icon then does nothing. Keys are time_unix strings in string order, which matches numeric
	 * order only while all keys have the same number of digits.
	 */
	private TreeMap<String, String> graphDataDaily=null;
	private TreeMap<String, String> graphDataHourly=null;
	
	/**
	 * Each element is read as HashMap<String, String>, using keys such as "time", "icon" and
	 * "time_unix".
	 */
	private ArrayList<HashMap> dailyMap, hourlyMap;
	private TableLayout mLayout, mDailyLayout;

	
	
	public WorkerClazz2(Context c, Activity a, ArrayList<HashMap> dailyMap, ArrayList<HashMap> hourlyMap, TableLayout mLayout, TableLayout mDailyLayout){
		this.c=c;
		this.dailyMap=dailyMap;
		this.hourlyMap=hourlyMap;
		this.mDailyLayout=mDailyLayout;
		this.mLayout=mLayout;
		this.a=a;
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		
		try{
		if (dailyMap!=null){
			
			// The header and graph icon are posted before any rows. Runnables posted from a
			// background thread run in posting order, so the header appears first.
			a.runOnUiThread(new Runnable() {
				public void run() {
					
					mDailyLayout.addView(createNewTextView("Tap each row for more info"));
					mDailyLayout.addView(createButtonView(2));
					
				}
			});
		
		for (HashMap<String, String> tempMap : dailyMap){
			// Each entry gets a fresh list and its own final row references, so each runnable and
			// listener captures only that entry's three rows.
			final ArrayList<TableRow> rowsList=new ArrayList<TableRow>();
			final TableRow tr=tableRowCreator();;
	     	final TableRow tr2=tableRowCreator();
	     	final TableRow tr3=tableRowCreator();
	     	
	     	rowsList.add(tr);
	     	
	     	tr.addView(createNewTextImageTableRow("time" ,tempMap.get("time")));
	     	tr.addView(createNewTextImageTableRow("tempMin" ,tempMap.get("tempMin")));
	     	tr.addView(createNewTextImageTableRow("tempMax" ,tempMap.get("tempMax")));
	     	ImageView im=getWeatherImage(tempMap.get("icon"));
	     	// getWeatherImage returns null when the icon name matches no known value, and the row
	     	// is then left without an image.
	     	if (im!=null){
	     		
	     			tr.addView(im);
	     		
	     		
	     	}
	     	tr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// tr2 and tr3 always change visibility together, so checking tr2 alone tells
					// the state of both.
					if (tr2.getVisibility()==View.GONE){
						tr2.setVisibility(View.VISIBLE);
						tr3.setVisibility(View.VISIBLE);
					}
					else{
						tr2.setVisibility(View.GONE);
						tr3.setVisibility(View.GONE);
					}
				}
			});
	     	rowsList.add(tr2);
	     	tr2.setVisibility(View.GONE);
	     	tr2.addView(createNewTextImageTableRow("windData", tempMap.get("windData")));
	     	tr2.addView(createNewTextImageTableRow("humidity", tempMap.get("humidity")));
	     	
	     	// Tapping either detail row collapses both.
	     	tr2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tr2.setVisibility(View.GONE);
					tr3.setVisibility(View.GONE);
					
				}
			});

	     	
	     	rowsList.add(tr3);
	     	tr3.setVisibility(View.GONE);
	     	tr3.addView(createNewTextImageTableRow("pressure", tempMap.get("pressure")));
	     	tr3.addView(createNewTextImageTableRow("visibility", tempMap.get("visibility")));
	     	

	     	tr3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tr2.setVisibility(View.GONE);
					tr3.setVisibility(View.GONE);
					
				}
			});

	     	if (graphDataDaily==null){
	     		graphDataDaily=new TreeMap<String, String>();
	     	}
	     	try{
	     	// The value is the raw minimum and maximum temperatures joined by "-yxcvb-", and a
	     	// repeated time_unix overwrites the earlier entry. TreeMap throws NullPointerException
	     	// on a null key, so an entry without time_unix is left out of the graph but still
	     	// shown in the table.
	     	graphDataDaily.put(tempMap.get("time_unix"), tempMap.get("tempMinRaw")+"-yxcvb-"+tempMap.get("tempMaxRaw"));
	     	}catch (Exception e) {
			}
	     	// A horizontal line follows each entry's group of three rows.
	     	a.runOnUiThread(new Runnable() {
				public void run() {
					for (TableRow row: rowsList){
					mDailyLayout.addView(row);
					}
					mDailyLayout.addView(createHorizontlLine());

				}
			});
			
					
		}
	
		}
		
		if (hourlyMap!=null){
			
			a.runOnUiThread(new Runnable() {
				public void run() {
					
					mLayout.addView(createNewTextView("Tap each row for more info"));
					mLayout.addView(createButtonView(1));
					
				}
			});
			
		
					
			// Built the same way as the daily table. The detail rows here hold precipitation, wind
			// and humidity, then pressure, visibility and ozone.
			for (HashMap<String, String> tempMap : hourlyMap){
				final ArrayList<TableRow> rowsList=new ArrayList<TableRow>();
				 final TableRow tr=tableRowCreator();
				 final TableRow tr2=tableRowCreator();
				 final TableRow tr3=tableRowCreator();
				 
				 rowsList.add(tr);
			     tr.addView(createNewTextImageTableRow("time", tempMap.get("time")));
			     tr.addView(createNewTextImageTableRow("temp" ,tempMap.get("temp")));
			     ImageView im=getWeatherImage(tempMap.get("icon"));
			     if (im!=null){
			    	 tr.addView(im);
			     }
			     tr.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							if (tr2.getVisibility()==View.GONE){
								tr2.setVisibility(View.VISIBLE);
								tr3.setVisibility(View.VISIBLE);
							}
							else{
								tr2.setVisibility(View.GONE);
								tr3.setVisibility(View.GONE);
							}
						}
					});

			     rowsList.add(tr2);
			     tr2.setVisibility(View.GONE);
			     tr2.addView(createNewTextImageTableRow("precip", tempMap.get("precip")));
			     tr2.addView(createNewTextImageTableRow("windData", tempMap.get("windData")));
			     tr2.addView(createNewTextImageTableRow("humidity", tempMap.get("humidity")));

			     tr2.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							tr2.setVisibility(View.GONE);
							tr3.setVisibility(View.GONE);
							
						}
					});

			     
			     rowsList.add(tr3);
			     tr3.setVisibility(View.GONE);
			     tr3.addView(createNewTextImageTableRow("pressure", tempMap.get("pressure")));
			     tr3.addView(createNewTextImageTableRow("visibility", tempMap.get("visibility")));
			     tr3.addView(createNewTextImageTableRow("ozone", tempMap.get("ozone")));
			     

			     tr3.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							tr2.setVisibility(View.GONE);
							tr3.setVisibility(View.GONE);
							
						}
					});

			     if (graphDataHourly==null){
			    	 graphDataHourly=new TreeMap<String, String>();
			     }
			     try{
			    // Pairs the raw temperature with the raw precipitation, using the same separator
			    // and key rules as the daily map.
			    graphDataHourly.put(tempMap.get("time_unix"), tempMap.get("tempRaw")+"-yxcvb-"+tempMap.get("precip_raw"));
			     }catch (Exception e) {
				}
			    a.runOnUiThread(new Runnable() {
					public void run() {
						for (TableRow row: rowsList){
							mLayout.addView(row);
						}
						mLayout.addView(createHorizontlLine());
					}
				});
					
			}
			return "";
			
		}
		}
		catch (Exception e) {
			HelperClazz.hideProgressDialog();
			e.printStackTrace();
		}
		
		return "";
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread after doInBackground returns, including after a caught exception.
		HelperClazz.hideProgressDialog();
	}

	
	private TextView createNewTextView(String text){
    	TextView textView=new TextView(c);
    	// Converts one dp to pixels and truncates the result. At density 1.5 this gives 1, so the
    	// padding is 20 px and 30 px rather than 30 px and 45 px.
    	int dip=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, c.getResources().getDisplayMetrics());

    	textView.setPadding(0, 0, 20*dip, 30*dip);
    	textView.setTextColor(HelperClazz.getMainActivity().getResources().getColor(R.color.black));
    	if (text==null){
    		text="";
    	}
    	textView.setText(text);
		return textView;
    }
	
	/**
	 * Returns only the image. A click copies the collected map for the given mode into
	 * TransferClazz and starts GraphActivity with the mode extra, and does nothing when that map
	 * is still null.
	 */
	private ImageView createButtonView(int mode){
		Button graphButtonView=new Button(c);
		final int mode_=mode;
		ImageView iv=new ImageView(c);
		iv.setImageDrawable(HelperClazz.getMainActivity().getResources().getDrawable(R.drawable.graph_ic));
		iv.setContentDescription("Graph");
		LayoutParams param=new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(param);
		iv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent in=new Intent(a, GraphActivity.class);
				in.putExtra("mode", mode_);
				if (mode_==2){					
						if (graphDataDaily!=null){
							TransferClazz.inputGraphMapToTransfer(graphDataDaily);
							a.startActivity(in);
						}
					}
				if (mode_==1){					
					if (graphDataHourly!=null){
						TransferClazz.inputGraphMapToTransfer2(graphDataHourly);
						a.startActivity(in);
					}
				}
			}
		});
		return iv;
    }

		
	
	private TableRow tableRowCreator(){
		TableRow tr=new TableRow(c);
		tr.setGravity(Gravity.CENTER_VERTICAL);
		android.widget.TableRow.LayoutParams lp=new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tr.setLayoutParams(lp);
		return tr;
	}
	
	
	private TextView createNewTextImageTableRow(String key, String text){
	  	TextView textView=new TextView(c);
	  	int dip=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, c.getResources().getDisplayMetrics());
	  	textView.setGravity(Gravity.CENTER_VERTICAL);
	  	
	  	// The value -2 means no drawable, so keys not listed below get a text-only view.
	  	int img=-2;
	  	if (key.equals("time")){
	    img=R.drawable.time_ic;
	  	}
	  	else if (key.equals("tempMin")){
	  	img=R.drawable.temp_min_ic; 
	  	}  	
	  	else if (key.equals("tempMax")){
	  	img=R.drawable.temp_max_ic; 
	  	}
	  	else if (key.equals("temp")){
	  	img=R.drawable.temp_ic2; 
	  	}
	  	else if (key.equals("precip")){
	  	img=R.drawable.rain_ic2; 
	  	}
	  	else if (key.equals("windData")){
	  	img=R.drawable.wind_ic; 
	  	}
	  	else if (key.equals("humidity")){
	  	img=R.drawable.humidity_ic; 
	  	}
	  	else if (key.equals("pressure")){
	  	img=R.drawable.pressure_ic; 
	  	}
	  	else if (key.equals("visibility")){
	  	img=R.drawable.visibility_ic; 
	  	}
	  	else if (key.equals("ozone")){
			  	img=R.drawable.ozone_ic; 
		  	}
	  	if (img!=-2){
	  		textView.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);
	  	}
	 	// A null or empty value is shown as "N/A".
	 	if (text==null || text.length()==0){

	    	text="N/A";
	  	}
	  
	  	textView.setTextColor(HelperClazz.getMainActivity().getResources().getColor(R.color.black));
	  	textView.setText(text);
		return textView;
	}
	  
	  
	  /**
	   * Compares the icon name with string resources in order and returns null when none match.
	   */
	  private ImageView getWeatherImage(String text){
		  ImageView iv=null;
		
		  
		  if (text.equals(c.getResources().getString(R.string.clear_day))){
			  
			iv=new ImageView(c);
			iv.setImageDrawable(c.getResources().getDrawable(R.drawable.clearday));
		  }	
		  else if (text.equals(c.getResources().getString(R.string.clear_night))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.clearnight));
		  }	
		  else if (text.equals(c.getResources().getString(R.string.cloudy))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.cloudy));
		  }
		  else if (text.equals(c.getResources().getString(R.string.fog))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.fog));
		  }
		  else if (text.equals(c.getResources().getString(R.string.partly_cloudy_day))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.partcloudly));
		  }
		  else if (text.equals(c.getResources().getString(R.string.partly_cloudy_night))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.partcloudlynight));
		  }
		  else if (text.equals(c.getResources().getString(R.string.rain))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.rain));
		  }
		  else if (text.equals(c.getResources().getString(R.string.sleet))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.sleet));
		  }
		  else if (text.equals(c.getResources().getString(R.string.snow))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.snow));
		  }
		  else if (text.equals(c.getResources().getString(R.string.wind))){
			  iv=new ImageView(c);
				iv.setImageDrawable(c.getResources().getDrawable(R.drawable.wind));
		  }
		  return iv;
	  }
	  
	  /**
	   * The separator is one pixel high at its minimum and drawn in black.
	   */
	  private View createHorizontlLine(){
		  View ruler=new View(c);
		  ruler.setBackgroundColor(c.getResources().getColor(R.color.black));
	  	  ruler.setMinimumHeight(1);
	  	  return ruler;
	  }
	  
	
}
