package brinetec.graphics;

public class Board extends brinetec.base.AppBase
{
}
