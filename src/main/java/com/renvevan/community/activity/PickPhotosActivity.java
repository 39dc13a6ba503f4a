/*
 * Lets the user pick up to six .jpg or .png images from camera folders on external storage.
 * getData scans them on a background thread through listAlldir and listAllfile and fills dataList,
 * which PickPhotosAdapter shows in a grid. The adapter reports toggle taps to the listener set up
 * in initListener. Chosen paths go into the public static selectedDataList and are mirrored as
 * thumbnails in a horizontal strip, and hashMap links each path to its thumbnail view. removePath
 * keeps the map, the strip, the list and the counter text in step.
 */
package com.renvevan.community.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renvevan.community.R;
import com.renvevan.community.adapter.PickPhotosAdapter;
import com.renvevan.community.util.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickPhotosActivity extends Activity implements View.OnClickListener{
	
	private GridView gridView;
	/**
	 * Filled in onPreExecute and read in doInBackground to decide the order of the scanned paths.
	 */
	private int sdkCode;
	private PickPhotosAdapter gridImageAdapter;
	private Button choose_ok,choose_cancel;
	private ProgressBar progressBar;
	
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Static, so it outlives the activity, but init replaces it with a new empty list each time
	 * the activity is created.
	 */
	public static ArrayList<String> selectedDataList=null;
	private HorizontalScrollView scrollview;
	
	private LinearLayout selectedImageLayout ;

	/**
	 * Maps a selected path to its thumbnail in selectedImageLayout. containsKey on it is the test
	 * for "already selected".
	 */
	private HashMap<String, ImageView> hashMap = new HashMap<String, ImageView>();
	private Button add_num;

	/**
	 * Paths relative to the external storage root; listAlldir prefixes them.
	 */
	private String[] cameraDir={  "/DCIM/", "/Camera/" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_photos);
		init();
		initListener();
	}
	
	/**
	 * getData runs before the adapter is built, but its onPostExecute is posted to the main
	 * thread, so gridImageAdapter exists by the time results arrive.
	 */
	private void init(){
		selectedDataList = new ArrayList<String>();
		
		choose_ok = (Button) findViewById(R.id.choose_ok);
		choose_cancel = (Button)findViewById(R.id.choose_cancel);
		
		choose_ok.setOnClickListener(this);
		choose_cancel.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		
		gridView = (GridView) findViewById(R.id.myGrid);
		getData();

		gridImageAdapter=new PickPhotosAdapter(this, dataList,selectedDataList);
		gridView.setAdapter(gridImageAdapter);
		
		selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		add_num = (Button) findViewById(R.id.add_num);
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		initSelectImage();
	}

	/**
	 * Builds one thumbnail per path already in selectedDataList and wires each to removePath, then
	 * sets the "n/6" counter.
	 */
	private void initSelectImage(){
		if (selectedDataList != null) {
			for (final String path : selectedDataList) {
				final ImageView imageView =(ImageView) LayoutInflater.from(PickPhotosActivity.this).inflate( R.layout.selected_photo, selectedImageLayout,false);
				selectedImageLayout.addView(imageView);
				hashMap.put(path, imageView);
				ImageManager.from(PickPhotosActivity.this).displayImage(imageView, path, R.drawable.tianjiashi, 100, 100);	
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						removePath(path);
						gridImageAdapter.notifyDataSetChanged();
					}
				});
			}
			add_num.setText("添加("+selectedDataList.size()+"/6)");
		}
	}
	
	private void initListener() {
		gridImageAdapter.setOnItemClickListener(new PickPhotosAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position,final String path, boolean isFlag) {
				// At six selections every tap unchecks the toggle. A tap on a path that is already
				// selected still removes it, and only a new path triggers the limit toast.
				if(selectedDataList.size()>=6){
					toggleButton.setChecked(false); 
					if(!removePath(path)){
						Toast.makeText(PickPhotosActivity.this, "最多只能选择6张图片", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				if(isFlag){
					if(!hashMap.containsKey(path)){
						final ImageView imageView =(ImageView) LayoutInflater.from(PickPhotosActivity.this).inflate( R.layout.selected_photo, selectedImageLayout,false);
						selectedImageLayout.addView(imageView);
						// Waits 100 ms so the strip has been measured with the new thumbnail
						// before scrolling.
						imageView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								int width = selectedImageLayout.getMeasuredWidth();
								// Overflow of the strip beyond the visible area, e.g. 700 px
								// content in a 480 px view scrolls to x = 220. When there is no
								// overflow it does not scroll.
								int w=width-scrollview.getWidth();
								if (w>0) {
									scrollview.smoothScrollTo(w, 0);
								}
							}
						}, 100);
						hashMap.put(path, imageView);
						selectedDataList.add(path);
						ImageManager.from(PickPhotosActivity.this).displayImage(imageView, path, R.drawable.tianjiashi, 100, 100);	
						imageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toggleButton.setChecked(false);
								removePath(path);
								gridImageAdapter.notifyDataSetChanged();
							}
						});
						add_num.setText("添加("+selectedDataList.size()+"/6)");
					}
				}else{
					removePath(path);
				}
			}
		});
	}
	
	/**
	 * Returns true only when the path was selected; the counter text is updated only in that case.
	 */
	private boolean removePath(String path){
		if(hashMap.containsKey(path)){
			selectedImageLayout.removeView( hashMap.get(path));
			hashMap.remove(path);
			removeOneData(selectedDataList,path);
			add_num.setText("添加("+selectedDataList.size()+"/6)");
			return true;
		}
		return false;
	}
	
	
	  /**
	   * Removes only the first entry equal to path.
	   */
	  private void removeOneData(ArrayList<String> imagePathList,String path) {
	        for (int i = 0; i < imagePathList.size(); i++) {
	            if (imagePathList.get(i).equals(path)) {
	                imagePathList.remove(i);
	                break;
	            }
	        }
	    }
	
	private void getData() {
		new AsyncTask<Void, Void, ArrayList<String>>() {
			
			@Override
			protected void onPreExecute() {
				sdkCode = getAndroidSDKVersion();
				progressBar.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

			protected ArrayList<String> doInBackground(Void... voids) {
				ArrayList<String> beforeSortList = new ArrayList<String>();
				List<File> listFile = new ArrayList<File>();
				for (int i = 0; i < cameraDir.length; i++) {
					File file= new File(cameraDir[i]);
					listFile.add(file);
				}
				
				ArrayList<String> listDirlocal = listAlldir(listFile);
				ArrayList<String> listDiranjuke = new ArrayList<String>();
				listDiranjuke.addAll(listDirlocal);
				for (int i = 0; i < listDiranjuke.size(); i++) {
					listAllfile(new File(listDiranjuke.get(i)), beforeSortList);
				}
				ArrayList<String> afterSortList = new ArrayList<String>();
				if (beforeSortList != null && beforeSortList.size() > 0) {
					// On API 14 and above the scan order is reversed, e.g. [a, b, c] becomes [c,
					// b, a]. A version of 0 from a failed parse keeps the scan order.
					if (sdkCode >= 14) {
						for (int i = beforeSortList.size()-1; i >=0; i--) {
							afterSortList.add(beforeSortList.get(i));
						}
					}else{
						afterSortList.addAll(beforeSortList);
					}
				}
				return afterSortList;
			}

			protected void onPostExecute(ArrayList<String> afterSortList) {
				// The scan can finish after the user has left, so the grid is not touched for a
				// finishing activity.
				if (PickPhotosActivity.this == null || PickPhotosActivity.this.isFinishing()) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(afterSortList);
				gridImageAdapter.notifyDataSetChanged();
			}

		}.execute();
	}

	/**
	 * For "/DCIM/" the result is each non-hidden subfolder of the external storage DCIM folder,
	 * followed by DCIM itself. The loop breaks at the first entry that is not an existing
	 * directory, so any later entries are not scanned.
	 */
	private ArrayList<String> listAlldir(List<File> nowDir) {
		int i, j;
		File nowFile;
		ArrayList<String> listDir = new ArrayList<String>();
		for (j = 0; j < nowDir.size(); j++) {
			nowFile = new File(Environment.getExternalStorageDirectory() + nowDir.get(j).getPath());
			if (nowFile.isDirectory() && nowFile.exists()) {
			} else
				break;
			File[] files = nowFile.listFiles();
			for (i = 0; files != null && i < files.length; i++) { // 无权读取时为null
				if (files[i].getName().substring(0, 1).equals(".")) {

				} else {
					File file = new File(files[i].getPath());
					if (file.isDirectory()) {
						listDir.add(files[i].getPath());
					}
				}
			}
			listDir.add(nowFile.getAbsolutePath());
		}
		return listDir;
	}

	/**
	 * Looks only at direct children, not subfolders. The suffix test is case-sensitive, so a name
	 * ending in ".JPG" is skipped.
	 */
	private ArrayList<String> listAllfile(File baseFile,ArrayList<String> list) {
		if (baseFile != null && baseFile.exists()) {
			File[] file = baseFile.listFiles();
			if (file == null) // 无权读取
				return list;
			for (File f : file) {
				if (f.getPath().endsWith(".jpg")||f.getPath().endsWith(".png")) {
						list.add(f.getPath());
				}
			}
		}
		return list;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_cancel:
			setResult(Activity.RESULT_OK, getIntent());
			finish();
			break;
		// Confirm just finishes; the selection remains in the static selectedDataList.
		case R.id.choose_ok:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Parses the string Build.VERSION.SDK and returns 0 if it is not a number.
	 */
	public int getAndroidSDKVersion() { 
		int version = 0;  
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK); 
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} 
		return version; 
	}
	
}
