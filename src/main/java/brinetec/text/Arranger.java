package brinetec.text;

public class Arranger extends brinetec.base.AppBase
{
}
