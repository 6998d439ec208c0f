// Form card: fields set, added and removed, header, footer and a toolbar action.
module.exports = function CardDefault(arg) {
    this.platformInit = function () {
        var card = _createCard("default");
        var text = function (id) {
            return fieldFactory.createInstance({id: id, type: "text", value: id});
        };
        var a = text("a");
        card.title = "Form";
        card.header = text("head");
        card.footer = text("foot");
        card.actions = [{id: "save", title: "Save"}];
        card.setFields([a]);
        card.addField(text("b"), 0);
        card.eventHandler = {
            onEvent: function (name, params) {
                if (name == "remove") card.removeField(a);
                toast(name + (params.length ? ":" + params[0].id : ""));
            }
        };
        _display(card, "default");
    };
};
