/*
 * Lets the user pick images from the device's external media store in a grid of thumbnails, and
 * returns the chosen file paths to the caller. onCreate shows a progress bar and starts
 * SetupImages. That task loads paths, thumbnails and selection flags in the background, marking
 * the paths passed in under SELECTED_URIS. Once loading finishes, the grid gets an ImageAdapter
 * that reads the three parallel arrays by position. Checkbox taps flip the flags, tapping a
 * thumbnail opens it in a viewer, and selectItems or clearItems finish the activity with a result.
 */
package com.elsavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elsavik.R;

import java.util.ArrayList;
import java.util.List;

public class AndroidCustomGalleryActivity extends Activity 
{
	public static final String SELECTED_URIS = "selecteduris";
	private static final String LOG_TAG = AndroidCustomGalleryActivity.class.getSimpleName();

    private ImageAdapter mImageAdapter;
    /**
     * These three arrays run in parallel, indexed by the cursor's row position and all sized to
     * count. They stay null until SetupImages has filled them.
     */
    private boolean[] thumbnailsselection; 
    private String[] arrPath;
    private Bitmap[] thumbnails;
    private int count;
    private ProgressBar mProgress; 

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE); // get rid of the title
                // Anything smaller than an xlarge screen is fixed to portrait
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == 0) {
                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                setContentView(R.layout.galleryselector);
                mProgress = findViewById(R.id.progressBar);
                mProgress.setProgress(0);

                SetupImages setup = new SetupImages();
                setup.execute();
    }
 
    /**
     * A case-insensitive linear search that returns false for an empty array, so nothing is
     * preselected then.
     */
    private boolean shouldBeChecked(String checkStr, String[] selecteduris) {
    	boolean result=false;
    	for(int i=0; i<selecteduris.length; i++) {
    		if(checkStr.equalsIgnoreCase(selecteduris[i])) {
    			result = true;
    			break;
    		}
    	}
		return result;
	}

	/**
	 * Serves rows from the arrays filled by SetupImages. It is created only after loading, so
	 * count is final by the time getCount reads it.
	 */
	public class ImageAdapter extends BaseAdapter 
    {
        private LayoutInflater mInflater;

        public ImageAdapter() 
        {
            mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        }

        public int getCount() 
        {
            return count;
        }

        public Object getItem(int position) 
        {
            return position;
        }

        public long getItemId(int position) 
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is offered. Its ViewHolder
            // is kept in the tag so later calls skip findViewById.
            if (convertView == null) 
            {
                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.galleryitem, null);
                    holder.imageview = convertView.findViewById(R.id.thumbImage);
                    holder.checkbox = convertView.findViewById(R.id.itemCheckBox);

                    convertView.setTag(holder);
            }
            else
            {
                    holder = (ViewHolder) convertView.getTag();
            }
            // Each child view's id is set to the row's position, so the click handlers below can
            // tell which entry was tapped.
            holder.checkbox.setId(position);
            holder.imageview.setId(position);
            holder.checkbox.setOnClickListener(new OnClickListener() {
             public void onClick(View v) 
             {
                     CheckBox cb = (CheckBox) v;
                     int id = cb.getId();
                     // The boolean array holds the state, not the checkbox. That way a recycled
                     // row shows the right check through setChecked further down.
                     if (thumbnailsselection[id])
                     {
                             cb.setChecked(false);
                             thumbnailsselection[id] = false;
                     }
                     else 
                     {
                             cb.setChecked(true);
                             thumbnailsselection[id] = true;
                     }
             }
            });
            holder.imageview.setOnClickListener(new OnClickListener() 
            {
                    public void onClick(View v) 
                    {
                            int id = v.getId();
                            Intent intent = new Intent();
                    		intent.setAction(android.content.Intent.ACTION_VIEW);
                    		intent.setDataAndType(Uri.parse("file://"+arrPath[id]), "image/*");
                    		startActivity(intent);
                    }
            });
            holder.imageview.setImageBitmap(thumbnails[position]);
            holder.checkbox.setChecked(thumbnailsselection[position]);
            holder.id = position;
            return convertView;
        }
    }
    public void selectItems(View button) {
    		// Until the images are loaded there is nothing to select.
    		if (thumbnailsselection == null)
    			return;
		     int len = thumbnailsselection.length;
		     List<String> selectImages = new ArrayList<String>();
		     // Paths come back in grid order, which is ascending _ID from the query.
		     for (int i = 0; i < len; i++)
		     {
		         if (thumbnailsselection[i])
		         {
		        	 selectImages.add(arrPath[i]);
		         }
		     }
		     Intent intent = new Intent();
		     String[] data = selectImages.toArray(new String[0]);
		     intent.putExtra(SELECTED_URIS, data);
		     setResult(RESULT_OK, intent);
	        finish();
	}
    public void clearItems(View button) {
	     Intent intent = new Intent();
	     // An empty array with RESULT_OK lets the caller tell a cleared selection from a back
	     // press, which leaves the default cancelled result.
	     intent.putExtra(SELECTED_URIS, new String[0]);
	     setResult(RESULT_OK, intent);

	     finish();
	}
    class ViewHolder 
    {
        ImageView imageview;
        CheckBox checkbox;
        int id;
    }

    private class SetupImages extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void...voids) {
			String[] selecteduris = null;
			
			final Intent intent = getIntent();
			if (intent != null) {
				selecteduris = intent.getStringArrayExtra(SELECTED_URIS);
				// A launching intent without the extra selects nothing.
				if (selecteduris == null)
					selecteduris = new String[0];
				Log.i(LOG_TAG, "Got "+selecteduris.length+" images to select");
			}
	        String[] columns = { Media.DATA, Media._ID };
	        
	        // Sorted by _ID. DATA holds each image's file path, and _ID keys its thumbnail.
	        Cursor imagecursor = getContentResolver().query(
	                        Media.EXTERNAL_CONTENT_URI, columns, null, null, Media._ID);

	        int image_column_index = imagecursor.getColumnIndex(Media._ID);
	        // count and the arrays are set here, before onPostExecute gives the grid its adapter,
	        // so getCount and the arrays always agree.
	        count = imagecursor.getCount();
	        mProgress.setMax(count);
	        thumbnails = new Bitmap[count];
            arrPath = new String[count];
            thumbnailsselection = new boolean[count];
	        for (int i = 0; i < count; i++)
	        {
	            imagecursor.moveToPosition(i);
	            int id = imagecursor.getInt(image_column_index);
	            int dataColumnIndex = imagecursor.getColumnIndex(Media.DATA);
	            // Fetches a small MICRO_KIND thumbnail for the image id. It runs in
	            // doInBackground, off the main thread.
	            thumbnails[i] = Thumbnails.getThumbnail(
	                    		getApplicationContext().getContentResolver(), id,
	                            Thumbnails.MICRO_KIND, null);
	            arrPath[i]= imagecursor.getString(dataColumnIndex);
	            if (shouldBeChecked(arrPath[i], selecteduris)) {
	            	thumbnailsselection[i] = true;
	            }
	            mProgress.setProgress(i);
	        }
	        imagecursor.close();
			return null;
		}
		/**
		 * Runs on the main thread after loading, which is why the grid and the progress bar are
		 * changed here.
		 */
		protected void onPostExecute (Void nothing) {
			super.onPostExecute(nothing);
			mProgress.setVisibility(View.GONE);
	        GridView imagegrid = findViewById(R.id.PhoneImageGrid);
	        mImageAdapter = new ImageAdapter();
	        imagegrid.setAdapter(mImageAdapter);
		}
    }
}
