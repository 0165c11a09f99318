package com.zalnovex.slidesapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists one directory. Every move to another directory starts a fresh instance with the path in
 * the "dirPath" extra and finishes this one, so only one listing stays on the stack.
 */
public class ChoseImagesDirectory extends Activity{

	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	private int selectionCount = 0;
	private int lastSelected = -1;
	
	private boolean showCheckboxes = false;
	private boolean multiSelect = false;
	
	private String[] labels = null;
	
	//a file or folder in the current directory
	class FileEntry{
		String name;
		boolean isDirectory;
		FileEntry(String n, boolean isFolder){
			name = n;
			isDirectory = isFolder;
		}
	}
	
	private int textColor = Color.BLACK;
	private int backgroundColor = Color.BLACK;
	private int highlightColor = Color.BLACK;
	
	private final int itemSpacing = 10;
	
	private ListView listView = null;
	
	/**
	 * Item height is one tenth of the shorter screen side; for example, 1080x1920 gives 108
	 * pixels.
	 */
	private int computeItemSize(){
		// get display metrics
		DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) thisContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int ItemHeight = 0;
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        if (screenHeight > screenWidth)
        	ItemHeight = screenWidth/10;
        else
        	ItemHeight = screenHeight/10;

        return ItemHeight;
	}

	private String rootPath = null;
	private String currentPath = null;
	private ArrayList<FileEntry> entries = null;
	private String[] itemNames = null;
	private int[] itemIcons = null;
	ListItem[] items = null;
	
	
	/**Methods for navigation within the file structure*/
	
	void navigateUp(){
		//open the parent directory, if there is one
		if (currentPath.endsWith("/")){
			currentPath = currentPath.substring(0, currentPath.length()-2);
		}
		// The parent is everything before the last '/'; for example, "/storage/emulated/0" gives
		// "/storage/emulated".
		String parentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
		
		// An empty parent means the current directory sits directly under "/", so the listing
		// stays where it is.
		if(parentPath.isEmpty() || parentPath.length()==0 || parentPath == null)
			return;
		openDirectory(parentPath);
	}
	
	/**
	 * The index must follow the sorted order of itemNames, which matches the list positions.
	 */
	void enterFolder(int index){
		currentPath = currentPath + '/' + itemNames[index];
		openDirectory(currentPath);
		
	}
	
	/**
	 * The new instance reads "dirPath" in onCreate and prefers it over the stored preference.
	 */
	void openDirectory(String path){
		Intent intent = new Intent(thisContext(), ChoseImagesDirectory.class);

        //pass the path to open in the Extras of the intent
        intent.putExtra("dirPath", path);

        //call intent
        startActivity(intent);
        
        //finish this activity when calling the new one (otherwise they stay in memory stacked on top)
        finish();
	}
   
    /**
     * Returns an empty list only when listFiles gives null. A listable directory always gets the
     * "<--" entry, even when it has no children.
     */
    ArrayList<FileEntry> listEntries(String dirPath){
    	ArrayList<FileEntry> directoriesList = new ArrayList<FileEntry>();
    	File[] files = new File(dirPath).listFiles();
    	
    	if(files != null){
    		// The up entry must stay at index 0: sortEntries starts at 1, and the click handler
    		// treats position 0 as "go up".
    		directoriesList.add(new FileEntry("<--", true));
    		
	    	for(File file : files){
	    		if (file.exists()){
					if(file.isDirectory()){
						directoriesList.add(new FileEntry(file.getName(), true));
					}else if (file.isFile()){
						directoriesList.add(new FileEntry(file.getName(), false));
					}
				}
	    	}
    	}
    	return directoriesList;
    }
    
    /**
     * itemNames and itemIcons are parallel arrays in sorted order, one slot per list row.
     */
    void prepareItems(){
    	sortEntries();
    	
		itemNames = new String[entries.size()];
		itemIcons = new int[entries.size()];
		
		for(int i=0;i<entries.size(); i++){
			FileEntry entry = entries.get(i);
			itemNames[i] = entry.name;
			if(entry.isDirectory)
				itemIcons[i] = R.drawable.folder;
			else{
					itemIcons[i] = R.drawable.document;
			}
		}
    }
    
    /*Sorts the entries by name, ignoring case; the up entry at index 0 stays first*/
    private void sortEntries(){
    	
    	// Each pass moves the smallest remaining name into slot i. The last slot needs no pass of
    	// its own because the earlier passes leave the largest name there.
    	for(int i=1; i<entries.size()-1;i++)
    		for(int j=i;j<entries.size(); j++){
    			if(entries.get(j).name.toLowerCase().compareTo(entries.get(i).name.toLowerCase())<0){
    				//swap j with i
    				FileEntry swap = entries.get(j);
    				entries.set(j, entries.get(i));
    				entries.set(i, swap);
    			}
    		}
				
    }
	
	private Context thisContext(){
		return this;
	}
	
	/**
	 * The message is parsed as HTML. OK goes through onBackPressed, which starts FirstActivity.
	 */
	private void showDialog(String title, String message, String ok){
		AlertDialog.Builder subsetDialogBuilder = new AlertDialog.Builder(thisContext());
		subsetDialogBuilder.setTitle(title);
		subsetDialogBuilder.setMessage(Html.fromHtml(message));
		subsetDialogBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	onBackPressed();    
            }});
		subsetDialogBuilder.show();
	}
	
    /**
     * Writes to the same file and key that onCreate reads when no "dirPath" extra is given.
     */
    private void saveDirectoryPreference(){
        //******save data, then when app restarts, the new values you just set might be showing.*****//
        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);

        SharedPreferences.Editor prefsEditor = appPrefs.edit();
        
        prefsEditor.putString("directoryPath", currentPath);

        prefsEditor.commit();

        finish();
    }
     
    /**
     * Replaces the default back action: this starts FirstActivity and does not finish this
     * activity.
     */
    @Override
    public void onBackPressed(){
    	startActivity(new Intent(thisContext(), FirstActivity.class));
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dir_dialog);
		//  find the done button
		Button buttonView = findViewById(R.id.directoryButton);
	    buttonView.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	saveDirectoryPreference();
	            }
	    });
		buttonView.setText("Done");
		buttonView.setBackgroundColor(Color.WHITE);
		
		int ItemHeight = computeItemSize();
		
		//set shared preferences
        SharedPreferences appPrefs = this.getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);

        //if the intent that opened this directory carries a path, use it
        //note: the up directory works as well. the up directory will use the current directory path, and split it, open the parent, and again pass along the parent's parent
        Bundle extras = getIntent().getExtras();
        
        // If the extras lack "dirPath", currentPath stays null and falls back to the storage root
        // below.
        if (extras != null){
        	//set the current path from the value given in the intent bundle
        	currentPath = extras.getString("dirPath");
        }else{
        	//we did not get a path when the intent was launched, so use the one set in the preferences
        	String newPath = appPrefs.getString("directoryPath", "");
      	
        	// Removes a doubled trailing slash; for example, "/a/b//" becomes "/a/b".
        	if(newPath.endsWith("//"))
        		newPath = newPath.substring(0, newPath.length()-2);
        	
        	// The stored path is used only if it lists at least one child. Otherwise currentPath
        	// stays null and the root is used.
        	if(!newPath.isEmpty()){
        		
        		File[] files = new File(newPath).listFiles();
        		//if the directory is not empty (has folders or at least one file), then currentPath is updated to the stored path
				if(files != null && files.length > 0)
					currentPath = newPath;
        	}
        }
        
        //if the stored path was null(did not exist in our prefs), or empty, set it to the external root directory
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		
        if(currentPath == null){
        	currentPath = rootPath;
        }
        if(currentPath.endsWith("//")){
        	currentPath = currentPath.substring(0, currentPath.length()-2);
        }
        
        //list the files and folders in the current directory from the above setting
        entries = listEntries(currentPath);
        
        //if the directory could not be listed, we display a dialog message to the user
        if(entries.isEmpty()){
        	// Reached only when the directory could not be listed, because a listable one always
        	// holds "<--".
        	showDialog("Attention", "you currently have no files or folders in this root directory!", "Ok");
        //otherwise we build the entries and display the item list
        }else{
			prepareItems();

			items = new ListItem[itemNames.length];
	        for(int i=0;i<itemNames.length;i++)
	        	items[i] = new ListItem(itemNames[i],itemIcons[i]);
	        
	        listView = findViewById(R.id.listView);
	        
	        
	        ItemAdapter adapter = new ItemAdapter(thisContext(),items,ItemHeight,highlightColor);
	        listView.setAdapter(adapter);
	        listView.setClickable(true);
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					/*Position 0 is the up entry; any other entry is opened if it is a directory.*/
					
					if(position == 0){
						navigateUp();
					}else{
						// Asks the file system again rather than using the stored entry flag.
						// Tapping a plain file does nothing.
						File file = new File(currentPath+'/'+itemNames[position]);
						if(file.isDirectory())
							enterFolder(position);
					}
				}
			});
		}
	}

}
