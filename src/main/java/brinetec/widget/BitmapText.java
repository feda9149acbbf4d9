package brinetec.widget;

public class BitmapText extends brinetec.base.AppBase
{
}
