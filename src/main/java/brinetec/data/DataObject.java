package brinetec.data;

public class DataObject extends brinetec.base.Element {
}
