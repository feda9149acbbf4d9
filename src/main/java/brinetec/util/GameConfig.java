package brinetec.util;

import brinetec.base.AppBase;

public final class GameConfig extends AppBase
{
	public static boolean enabled = true;
	public static int frameMillis;

	static ObjectList pool = new ObjectList();
	public static int sizeA = '\uffff' + 1;
	public static int sizeB = '\uffff' * 2 + 2;
	public static int sizeC = '\uffff' + 1;
	public static int sizeD = '\uffff' * 2 + 2;
	public static int sizeE = '\uffff' * 2 + 2;
	public static int gridA = ((sizeA & '\u0001' << 16) != 0) ? 36 : 40;
	public static int gridB = ((sizeB & '\u0001' << 16) != 0) ? 36 : 40;
	public static int gridC = ((sizeC & '\u0001' << 16) != 0) ? 36 : 40;
	public static int gridD = ((sizeD & '\u0001' << 16) != 0) ? 36 : 40;
	public static int gridE = ((sizeE & '\u0001' << 16) != 0) ? 36 : 40;

	public static ObjectList getPool()
	{
		return GameConfig.pool;
	}

	public static void resetFrameMillis()
	{
		GameConfig.frameMillis = '!';
	}

	public static int getSizeA()
	{
		return GameConfig.sizeA;
	}

	public static int getSizeB()
	{
		return GameConfig.sizeB;
	}

	public static int getSizeC()
	{
		return GameConfig.sizeC;
	}

	public static int getSizeD()
	{
		return GameConfig.sizeD;
	}

	public static int getSizeE()
	{
		return GameConfig.sizeE;
	}

	public static int getGridA()
	{
		return GameConfig.gridA;
	}

	public static int getGridB()
	{
		return GameConfig.gridB;
	}

	public static int getGridC()
	{
		return GameConfig.gridC;
	}

	public static int getGridD()
	{
		return GameConfig.gridD;
	}

	public static int getGridE()
	{
		return GameConfig.gridE;
	}
}
