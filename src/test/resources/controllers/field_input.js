// Input field tests: arg "kinds" shows text kinds and themes, "auto" two autocomplete inputs,
// "copy" an input whose changeValue handler copies its value into a text field.
module.exports = function FieldInput(arg) {
    this.platformInit = function () {
        var card = _createCard("default");
        var log = fieldFactory.createInstance({id: "log", type: "text", value: ""});
        var logged = function (cfg) {
            var f = fieldFactory.createInstance(cfg);
            f.eventHandler = {onEvent: function (name, params) {
                log.value = log.value + f.id + "." + name + ":" + (name == "itemSelect" ? f.value + "/" + f.selectedKey : params[0]) + ";";
                if (name == "keyboardAction" && f.id == "name" && f.required && f.value.length < 5) f.showError("Too short");
                if (name == "keyboardAction" && f.id == "mail") fields[1].hideError();
                if (name == "changeValue" && f.id == "qty") fields[2].value = f.value;
            }};
            return f;
        };
        var fields;
        if (arg == "kinds") {
            fields = [log,
                logged({id: "name", type: "string", label: "Name", placeholder: "Your name", required: true,
                    icon: {origin: "local", src: "file"}}),
                logged({id: "pin", type: "password", label: "PIN", style: "inverted"}),
                logged({id: "notes", type: "textarea"}),
                logged({id: "mail", type: "email", value: "a@b.c"}),
                logged({id: "ro", type: "number", value: 5, readOnly: true})];
        } else if (arg == "copy") {
            fields = [log, logged({id: "qty", type: "string", value: "21"}),
                fieldFactory.createInstance({id: "copy", type: "text", value: ""})];
        } else {
            var items = [["b", "Berlin"], ["p", "Paris"]].map(function (p) {
                var item = new ListItem();
                item.id = p[0];
                item.content = p[1];
                return item;
            });
            var adapter = function () {
                var shown = items, consumer = null;
                return {
                    setAdapterConsumer: function (c) { consumer = c; },
                    getItem: function (i) { return shown[i]; },
                    getItems: function () { return shown; },
                    getCount: function () { return shown.length; },
                    nextPage: function () {},
                    filter: function (text) {
                        shown = items.filter(function (item) { return item.content.indexOf(text) >= 0; });
                        if (consumer) consumer.notifyDataChanged();
                    }
                };
            };
            fields = [log,
                logged({id: "city", type: "autocomplete", label: "City", adapter: adapter()}),
                logged({id: "town", type: "autocomplete", adapter: adapter(), allowCustomInput: true})];
        }
        card.setFields(fields);
        _display(card, "default");
    };
};
