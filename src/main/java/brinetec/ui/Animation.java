package brinetec.ui;

public class Event extends brinetec.base.AppBase
{
}
