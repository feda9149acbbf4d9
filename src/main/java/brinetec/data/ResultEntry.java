package brinetec.data;

public class ResultEntry extends brinetec.base.Element {
}
