package brinetec.reward6;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

//------------------------------------------------------------------------------
//===[ RewardRecord ]===
//
// A single reward record read from a data node.
//
//------------------------------------------------------------------------------
public final class RewardRecord extends Element {
	
	// data members
	public TextString userName;
	
	public int userId;
	public int fbExpend;
	public int fbReward;
	public int dateline;
	
	// constructor
	public RewardRecord()
	{
		return;
	}
	
	// builds a string from the record
	public final TextString buildUrl()
	{
		// prepare some working memory
		TextString S1 = null; 
		TextString S2 = null;
		GameState2 gameContext = GameState2.getInstance();
		
		// embed the text
		S1 = ResourceStrings.lookupString( 1023300 ).replaceAll( gameContext.placeholder0, userName );
		// String 1023300 gets placeholder0 replaced by userName and placeholder1 by fbReward in
		// decimal; a reward of 50 becomes "50".
		S2 = TextString.ofInt( fbReward );
		S1 = S1.replaceAll( gameContext.placeholder1, S2 );
		
		// exit this function
		return S1;
	}
	
	// overwrites the current record with a node
	public final void readFields( DataNode node )
	{
		// One name buffer is reused and reset before each lookup; every call overwrites all five
		// fields.
		TextString name = new TextString( "uId" );
		userId = node.getInt( name ); 
		name.setValue( "uName" );
		userName = node.getString( name );
		name.setValue( "FBExpend" );
		fbExpend = node.getInt( name );
		name.setValue( "FBReward" );
		fbReward = node.getInt( name );
		name.setValue( "dateline" );
		dateline = node.getInt( name );
		
		// exit this function
		return;
	}
}
