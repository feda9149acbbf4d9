package brinetec.graphics;

public class Sprite extends brinetec.base.AppBase
{
}
