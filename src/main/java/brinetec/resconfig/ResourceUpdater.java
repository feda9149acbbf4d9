package brinetec.resconfig;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.resource.ResourceBuffer;
import brinetec.net.DownloadTask;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

//------------------------------------------------------------------------------
//===[ ResourceUpdater ]===
//
// compares the stored resource config with the current one and deletes
// cached files that are out of date
//
//------------------------------------------------------------------------------
public final class ResourceUpdater extends Element {
	
	// data members
	public DownloadTask imageStore;
	public ResourceBuffer store;
	
	public int loadedCount;
	public int state;
	
	public ObjectList paths = null;
	public ObjectMap resourceMap = null;
	
	//---------------------------------------------
	// constructor
	//---------------------------------------------
	public ResourceUpdater()
	{
		return;
	}	
	
	// deletes all cached resources that are not up to date
	public final void updateResources()
	{
		// prepare some working memory
		ResourceBuffer buffer;
		ResourceBuffer configurationData;
		int i = 0;
		int j = 0;
		
		// wire up the resource file
		TextString configFileName = ResourceUpdater.configFileName();
		TextString versionFileName = ResourceUpdater.versionFileName();
		
		// get the current version
		TextString thisVersion = GameState.getInstance().buffer;
		
		// get the stored version
		TextString thatVersion = null;
		// With no stored version file the versions count as different, forcing the full
		// comparison.
		if( ResourceBuffer.isStored( versionFileName ) ){
			buffer = new ResourceBuffer();
			buffer.mode = 2;
			buffer.load( versionFileName );
			thatVersion = buffer.readString();
		}
		
		// compare the two
		boolean sameVersion = thatVersion == null ? false : thisVersion.equalsText( thatVersion );

		// if the two versions match, then we can assume that the config cache is up to date
		if( sameVersion ){
			// Matching versions trust the stored config as is: nothing is downloaded or deleted.
			// resourceMap ends up null if the config file is missing.
			configurationData = openVersionStore();
			resourceMap = readEntries( configurationData );
		}
		else{
		
			// load the config if it isn't loaded yet
			if( store == null ){
				
				// A config already in store is reused instead of downloaded again.
				buffer = new ResourceBuffer();	
				buffer.fetch( ResourceUpdater.configFileName() );
				store = buffer;
			}
			
			// extract the resources
			resourceMap = readEntries( store );
			
			// open the old resource buffer
			configurationData = openVersionStore();
			if( configurationData == null ){
				
				// no stored config: drop every cached resource listed in the new one
				ObjectList resourceKeys = resourceMap.keys();
				// Without a stored config no version can be compared, so every cached resource the
				// new config lists is deleted.
				j = resourceKeys.size();
				for( i = 0; i < j; ++i ){
					TextString currentResource = (TextString) resourceKeys.get( i );
					if( ResourceBuffer.isStored( currentResource ) ){
						ResourceBuffer.deleteCached( currentResource );
					}	
				}
			}
			else{
			
				// updates the outdated resources
				ObjectMap currentResources = readEntries( configurationData );
				ObjectList currentResourceKeys = currentResources.keys();
				j = currentResourceKeys.size();

				// determine which currently-cached resources should be purged
				for( i = 0; i < j; ++i ){
					TextString currentResource = (TextString) currentResourceKeys.get( i );
					IntValue current = (IntValue) currentResources.getValue( currentResource );
					// Only resources in both configs with differing versions are deleted; names
					// found only in the old config stay cached.
					if( resourceMap.containsKey( currentResource ) ){
						IntValue incoming = (IntValue) resourceMap.getValue( currentResource );
						if( current.value != incoming.value ){
							if( ResourceBuffer.isStored( currentResource ) ){
								ResourceBuffer.deleteCached( currentResource );
							}
						}
					}
				}
			}
			
			// save the new config file
			store.save( configFileName );
			
			// save the version file
			buffer = new ResourceBuffer();
			// The version file is written after the config, so an interruption in between leaves
			// the old version stored and the next run compares again.
			buffer.mode = 2;
			buffer.writeString( thisVersion );
			buffer.save( versionFileName );
		}

		// exit this function
		return;
	}
	
	// reads the name / version pairs of a config buffer
	public static ObjectMap readEntries( ResourceBuffer rb )
	{
		// A missing buffer gives a null map rather than an empty one.
		if( rb == null ){
			return null;
		}
		
		ObjectMap idx = new ObjectMap();
		
		// prepare some working memory
		int i = 0, j = 0;
		
		// parse the data
		j = rb.readInt();
		// Layout: an int count, then for each entry a long string name and a short version; a
		// count of 2 is followed by two name/short pairs. Versions outside the short range cannot
		// be held.
		for( i = 0; i < j; ++i ){
			TextString currentResource = rb.readLongString();
			short k = rb.readShort();
			IntValue currentSize = new IntValue();
			currentSize.value = k;
			idx.putValue( currentResource, currentSize );
		}
		
		return idx;
	}
	
	// retrieves the name of the config file
	private static TextString configFileName()
	{
		return new TextString( "resconfig.pak" );
	}
	
	// retrieves the name of the version file
	public static TextString versionFileName()
	{
		return new TextString( "resversion.sav" );
	}
	
	// opens the stored config file, if there is one
	public static ResourceBuffer openVersionStore()
	{
		// prepare some working memory
		TextString s1 = null;
		
		// check for the existing file
		ResourceBuffer buffer = null;
		s1 = configFileName();
		// Returns null when no config file is stored; updateResources treats that as no previous
		// config.
		if( ResourceBuffer.isStored( s1 ) ){
			buffer = new ResourceBuffer();
			buffer.mode = 2;
			buffer.load( s1 );
		}
		
		// exit this function
		return buffer;
	}	
}
