package brinetec.data;

public class BaseEntry extends brinetec.base.Element {
}
