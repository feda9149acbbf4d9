package brinetec.text;

public class TextLayout extends brinetec.base.AppBase
{
}
