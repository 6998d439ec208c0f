// Field type tests: arg names the group of field types the card shows.
module.exports = function FieldTypes(arg) {
    this.platformInit = function () {
        var card = _createCard("default");
        var log = fieldFactory.createInstance({id: "log", type: "text", value: ""});
        var logged = function (cfg) {
            var f = fieldFactory.createInstance(cfg);
            f.eventHandler = {onEvent: function (name, params) {
                log.value = log.value + f.id + "." + name + ":" + Array.prototype.join.call(params, ",") + ";";
                if (f.id == "agree") f.value ? f.hideError() : f.showError("Needed");
                if (f.id == "card") log.value = log.value + params[0].city + ";";
                if (f.id == "roll") log.value = log.value + f.currentIndex + ";";
            }};
            return f;
        };
        var items = ["a", "b", "c"].map(function (id) { var p = new PresenterItem(); p.id = id; return p; });
        var fields = {
            pick: [logged({id: "agree", type: "boolean", label: "Agree", value: true, required: true}),
                logged({id: "color", type: "select", placeholder: "Pick", value: "g",
                    options: [{id: "r", content: "Red"}, {id: "g", content: "Green"}]}),
                logged({id: "when", type: "date", value: "2024-05-17T10:00:00Z"})],
            show: [logged({id: "note", type: "text", label: "Note", value: "plain"}),
                logged({id: "rich", type: "richtext", value: "see <a href='https://x.org/'>x</a>"}),
                logged({id: "tab", type: "table", value: [[{val: "A", colspan: 2}], ["1", "2"]]}),
                logged({id: "sep", type: "separator", label: "More"}),
                logged({id: "pie", type: "piechart", value: [1, [2, 3]], colors: ["#ff0000"]}),
                logged({id: "card", type: "businessCard", value: {name: "Ann", city: "Austin", state: "TX", country: "US"}})],
            image: [logged({id: "photo", type: "image", label: "Photo", value: {origin: "local", src: "file"},
                action: "delete", heightLines: 2})],
            carousel: [logged({id: "roll", type: "carouselscroll", label: "Roll", heightLines: 2, adapter: {
                getCount: function () { return items.length; },
                getItem: function (i) { return items[i]; },
                getIsSection: function () { return false; },
                getSectionHeader: function () { return ""; },
                addAdapterConsumer: function (c) {}}})]
        }[arg];
        card.setFields([log].concat(fields));
        _display(card, "default");
    };
};
