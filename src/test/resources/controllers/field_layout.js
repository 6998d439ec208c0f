// Field layout tests: actions in one row, and a group whose fields are added, removed and made read-only.
module.exports = function FieldLayout(arg) {
    this.platformInit = function () {
        var card = _createCard("default");
        var log = fieldFactory.createInstance({id: "log", type: "text", value: ""});
        var handler = {onEvent: function (name, params) { log.value = log.value + name + ":" + params[0] + ";"; }};
        var text = function (v) { return fieldFactory.createInstance({type: "text", value: v, displayOptions: {width: 0.5}}); };
        var group = fieldFactory.createInstance({id: "group", type: "group", label: "Group"});
        group.setFields([text("a"), text("b"), fieldFactory.createInstance({type: "string", value: "c"})]);
        var no = fieldFactory.createInstance({id: "no", type: "action", value: "No", style: "error",
            displayOptions: {width: "auto"}, eventHandler: handler});
        var ok = fieldFactory.createInstance({id: "ok", type: "action", value: "OK", style: "flat_cta",
            displayOptions: {width: 0.5, breakMode: "left"}, eventHandler: {onEvent: function (name, params) {
                handler.onEvent(name, params);
                log.value = log.value + "opts:" + log.displayOptions.width + "," + ok.displayOptions.width + ";";
                no.hidden = true;
                ok.readOnly = true;
                var d = fieldFactory.createInstance({type: "text", value: "d"});
                group.addField(d, 3);
                group.addField(fieldFactory.createInstance({type: "text", value: "e"}), 2);
                group.removeField(d);
                group.readOnly = true;
            }}});
        card.setFields([log, ok, no, group]);
        _display(card, "default");
    };
};
